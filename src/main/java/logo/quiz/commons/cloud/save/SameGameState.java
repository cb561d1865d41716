/*
 * Contract for a game state that loads itself and its purchases, resolves a conflict between saved
 * and cloud copies, and serializes to bytes.
 */
package logo.quiz.commons.cloud.save;

import android.content.Context;

public interface SameGameState {

    int getGuessedLogosCount(Context context);

    int getHintsCount();

    boolean isFacebookLikeClicked();

    boolean isGooglePlusClicked();

    void loadState(Context context);

    void loadPurchase(Context context);

    void processStateConflict(SameGameState savedState, SameGameState cloudState, Context context);

    byte[] getBytes();
}
