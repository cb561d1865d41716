/*
 * The three completion states a brand can be in; declaration order fixes their ordinals.
 */
package logo.quiz.commons.type;

public enum BrandCompleteState {
    NOT_GUESSED, GUESSED, ALMOST_GUESSED
}
