/*
 * Checks the daily challenge pop-up opened from the main screen. openPopUp stores when the riddle
 * was last solved and the streak, and sends Rx computation work to a TestScheduler. It then builds
 * the screen, taps the daily challenge button and runs the work that tap queued. One test reads
 * the twine pieces, description and start button for an open day, along with the piece animation,
 * sound and online check. The other covers a day already solved: the locked countdown and the
 * background tap that closes the pop-up.
 */
package logo.quiz.commons.daily;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import logo.quiz.celebrities.icons.DailyLogoActivity;
import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.commons.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyLogoPopUpTest {

    /**
     * The main screen built by openPopUp; every helper reads from it.
     */
    private Activity activity;

    private void openPopUp(int solvedDaysAgo, int streak) {
        TestScheduler rx = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rx);
        Calendar solved = Calendar.getInstance();
        // A solvedDaysAgo of 0 means today and 1 means yesterday.
        solved.add(Calendar.DATE, -solvedDaysAgo);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(DailyLogoStates.DAILY_LOGO_COMPLETED, DailyLogoStates.formatDate(solved.getTime()))
                .putInt(DailyLogoStates.DAILY_LOGO_COMPLETED_IN_A_ROW, streak).commit();
        activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        activity.findViewById(R.id.dailyChallengeButton).performClick();
        // triggerActions runs Rx work due now without moving the clock; idle then runs whatever
        // that work posted to the main looper.
        rx.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 150 times at 20 ms each, about three seconds, for the piece's background to be a
     * bitmap made from a resource whose entry name ends with image; returns false on timeout.
     */
    private boolean shows(int pieceId, String image) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            Drawable piece = activity.findViewById(pieceId).getBackground();
            if (piece instanceof BitmapDrawable && activity.getResources().getResourceEntryName(
                    shadowOf(((BitmapDrawable) piece).getBitmap()).getCreatedFromResId()).endsWith(image)) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    private String startedActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsStreakAndRewardPopsTheNewPieceWithASoundAndStartsOnlineOnly() throws Exception {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        openPopUp(1, 2);
        // Solved yesterday with a streak of 2: piece 2 shows as solved, and piece 3, today's,
        // shows a question mark.
        assertTrue(shows(R.id.daily_logo_img2, "daily_logo_correct"));
        assertTrue(shows(R.id.daily_logo_img3, "daily_logo_question"));
        // The description names the challenge and a reward of 120.
        assertEquals(activity.getString(R.string.daily_logo_guess_logos_and_get_rewards,
                activity.getString(R.string.daily_challenge), 120), text(R.id.daily_logo_popup_desc));
        assertEquals(activity.getString(R.string.Play), text(R.id.dailyLogoStart));

        // Marking three pieces turns piece 3 to solved after its animation, and the pop sound is
        // the first player created.
        new DailyLogoPopUp(new DailyLogoTicker(activity), activity).drawCompleteLogosOnTwine(3, activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(shows(R.id.daily_logo_img3, "daily_logo_correct"));
        assertEquals(R.raw.cartoon_pop, sounds.get(0).getSourceResId());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the start button only shows a toast and starts nothing; the saved
        // network info is restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.dailyLogoStart).performClick();
        assertEquals(activity.getString(R.string.you_have_to_be_online), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.findViewById(R.id.dailyLogoStart).performClick();
        // Online, start opens DailyLogoActivity and hides the pop-up.
        assertEquals(DailyLogoActivity.class.getName(), startedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.dailyLogoPopUp).getVisibility());
    }

    @Test
    public void todaysSolvedRiddleLocksStartWithACountdownToMidnightAndTheBackgroundCloses() {
        openPopUp(0, 3);
        TextView start = activity.findViewById(R.id.dailyLogoStart);
        // The countdown to midnight has 23 minus the current hour in its hours field, e.g. 14:20
        // gives 09h, with minutes and seconds as two digits each.
        int hoursLeft = 23 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(start.getText().toString().matches(String.format("%02dh \\d\\dm \\d\\ds", hoursLeft)));
        assertEquals(R.drawable.lock, shadowOf(start.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(activity.getString(R.string.daily_logo_come_back_tommorow), text(R.id.daily_logo_popup_desc));
        // Even when locked, tapping start still opens the riddle screen.
        start.performClick();
        assertEquals(DailyLogoActivity.class.getName(), startedActivity());

        // Reopening the pop-up and tapping its background closes it.
        activity.findViewById(R.id.dailyChallengeButton).performClick();
        activity.findViewById(R.id.dailyLogoPopUpBg).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.dailyLogoPopUp).getVisibility());
    }
}
