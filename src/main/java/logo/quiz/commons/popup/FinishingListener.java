/*
 * Declares one callback that reports, as a boolean, whether its implementer is finishing.
 */
package logo.quiz.commons.popup;

public interface FinishingListener {
    boolean isFinishing();
}
