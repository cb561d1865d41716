/*
 * Contract through which shared screens get app-specific values, here the Facebook profile id.
 */
package logo.quiz.commons;

public interface ConstantsProvider {

    String getFacebookProfileId();
}
