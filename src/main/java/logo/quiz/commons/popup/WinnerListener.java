/*
 * Declares one callback that passes its implementer a single int value.
 */
package logo.quiz.commons.popup;

public interface WinnerListener {
    void winnerHints(int winnerHint);
}
