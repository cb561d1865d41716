/*
 * Checks the payouts of WinnerPopUp on LogosQuizActivity. The hint popup shows its heading and
 * pays 1 through the callback on claim, then closes. The level-unlock popup shows the level
 * number, the count of new logos and a collage built from the given drawable names. Its
 * double-claim button pays 4 once the main looper runs, then closes the dialog.
 */
package logo.quiz.commons.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.commons.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WinnerPopUpTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void claimPaysTheHintsAndTwiceAfterAWatchedRewardedAd() {
        Activity activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        // paid::add records each amount passed to the reward callback, in order.
        List<Integer> paid = new ArrayList<>();
        WinnerPopUp popUp = new WinnerPopUp(true, true, activity, paid::add);
        // Lets work posted during construction run before any popup is shown.
        shadowOf(Looper.getMainLooper()).idle();

        popUp.showWinnerHints("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.adserwer_you_get_1_new_hint), text(dialog, R.id.popup_h1));
        dialog.findViewById(R.id.claimReward).performClick();
        assertEquals(Arrays.asList(1), paid);
        assertFalse(dialog.isShowing());

        // Level 2 with 20 new logos; the two names become the collage picture.
        popUp.showUnlockLevel(2, Arrays.asList("adele", "bieber"), 20, true);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.pop_up_level_unlocked, 2), text(dialog, R.id.popup_h1));
        assertEquals(activity.getString(R.string.x_new_logos_to_guess, 20), text(dialog, R.id.winnerWheelDesc));
        // A Robolectric bitmap description lists the drawables drawn into it, so both names must
        // appear.
        String collage = shadowOf(((BitmapDrawable) dialog.findViewById(R.id.winner_img).getBackground()).getBitmap()).getDescription();
        assertTrue(collage, collage.contains("drawable/adele") && collage.contains("drawable/bieber"));

        dialog.findViewById(R.id.claimRewardx2).performClick();
        // The doubled payout arrives as a posted task, so it is only visible after idling.
        shadowOf(Looper.getMainLooper()).idle();
        // The first claim's 1 stays in the list, then 4 is added.
        assertEquals(Arrays.asList(1, 4), paid);
        assertFalse(dialog.isShowing());
    }
}
