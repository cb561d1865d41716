/*
 * Creates an anonymous HintsService on first call, keeps it in a static field and returns it
 * afterwards.
 */
package logo.quiz.commons.utils.hints;

public class HintsServiceFactory {

    private static HintsService instance;

    public static HintsService getInstance() {
        if (instance == null) {
            instance = new HintsService() {
            };
        }
        return instance;
    }
}
