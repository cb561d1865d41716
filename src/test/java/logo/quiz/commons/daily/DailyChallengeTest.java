/*
 * Plays the daily riddle screen from start to finish, reading its riddle from a temporary JSON
 * file dated today. Tests store yesterday's completion and a streak of 2 in shared preferences and
 * open DailyLogoActivity. Each then waits for the loading dialog to go and types on the on-screen
 * keyboard or uses the skip button. They check the answer slots, streak, score, reward wheel,
 * twine pieces and hint counter. Other tests check that typed letters survive a reopen and that a
 * missing or incomplete riddle sends the user back to the main screen with a message.
 * DailyLogoDAOTest reuses the static helpers.
 */
package logo.quiz.commons.daily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import logo.quiz.celebrities.icons.DailyLogoActivity;
import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.commons.Application;
import logo.quiz.commons.R;
import logo.quiz.commons.daily.score.DailyLogoScoreService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyChallengeTest {

    /**
     * Single quotes stand for double quotes and TODAY for today's date; database swaps both before
     * writing. The riddle has an eight-letter answer and difficulty 2.
     */
    private static final String RIDDLE = "{'Version1':{'DailyLogos':{'TODAY':{'DEFAULT':{'riddle':'r'}}},"
            + "'Riddles':{'r':{'en':{'img':'reward_active','header':'E = mc2?','answer':'EINSTEIN','difficulty':2}}}}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Today's date shifted by offset days, in the format DailyLogoStates uses for stored dates; -1
     * is yesterday.
     */
    static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return DailyLogoStates.formatDate(calendar.getTime());
    }

    /**
     * Writes the JSON to a new temporary file and names that file in the
     * FirebaseDatabase.FILE_PROPERTY system property, which the tests rely on for their riddle
     * data.
     */
    static void database(TemporaryFolder folder, String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.replace('\'', '"').replace("TODAY", day(0)).getBytes());
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    /**
     * Polls up to 500 times at 20 ms each, about ten seconds, and advances the main looper by the
     * same 20 ms each time; it does not assert, so callers check the condition themselves.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private ActivityController<DailyLogoActivity> open() throws InterruptedException {
        // With the choreographer paused, waitFor's idleFor steps drive the animations.
        ShadowChoreographer.setPaused(true);
        ActivityController<DailyLogoActivity> controller = Robolectric.buildActivity(DailyLogoActivity.class).setup();
        // Returns once loadingDialog has been cleared, or when waitFor's time runs out.
        waitFor(() -> controller.get().loadingDialog == null);
        return controller;
    }

    /**
     * Each letter must be on a visible key; if no key matches, findKey returns null.
     */
    private static void type(Activity activity, String letters) {
        for (char letter : letters.toCharArray()) {
            findKey(activity.findViewById(R.id.formKeyboardContainer), String.valueOf(letter)).performClick();
        }
    }

    /**
     * Depth-first search for the first shown Button whose text equals text; null if none matches.
     */
    private static View findKey(View view, String text) {
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View key = findKey(((ViewGroup) view).getChildAt(i), text);
                if (key != null) return key;
            }
        }
        return null;
    }

    private static String slots(Activity activity) {
        return texts(activity.findViewById(R.id.formAnswerContainer));
    }

    private static String texts(View view) {
        // A Button gives its letter, or "_" when empty; a group joins its children's texts in
        // order, so eight empty slots read "________".
        if (view instanceof Button) return ((Button) view).getText().length() == 0 ? "_" : ((Button) view).getText().toString();
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    @Test
    public void todaysRiddleIsSolvedAndItsStreakRewardPaid() throws Exception {
        database(folder, RIDDLE);
        // Solved yesterday with a streak of 2, so solving today should make the streak 3.
        prefs.edit().putString(DailyLogoStates.DAILY_LOGO_COMPLETED, day(-1)).putInt(DailyLogoStates.DAILY_LOGO_COMPLETED_IN_A_ROW, 2).apply();
        DailyLogoActivity activity = open().get();

        assertNull(activity.loadingDialog);
        TextView header = activity.findViewById(R.id.header);
        assertEquals("E = mc2?", header.getText().toString());
        assertTrue(header.isShown());
        ImageView logo = activity.findViewById(R.id.formLogo);
        // The riddle's img value reward_active is expected to show as the reward_active_2
        // drawable.
        assertEquals(R.drawable.reward_active_2, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals("________", slots(activity));
        // Fourteen single-letter keys for an eight-letter answer, so six of them are extra
        // letters.
        assertEquals(14, texts(activity.findViewById(R.id.formKeyboardContainer)).length());
        // Marks three pieces on the twine, the state that the check near the end of the test
        // expects.
        new DailyLogoPopUp(new DailyLogoTicker(activity), activity).drawCompleteLogosOnTwine(3, activity);

        // A misspelt answer fills all eight slots but does not complete the riddle.
        type(activity, "EINSTIEN");
        assertEquals("EINSTIEN", slots(activity));
        assertFalse(new DailyLogoStates(activity).isDailyLogoCompleted(activity));
        ViewGroup answer = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.formAnswerContainer)).getChildAt(0);
        ((ViewGroup) answer.getChildAt(0)).getChildAt(5).performClick();
        ((ViewGroup) answer.getChildAt(0)).getChildAt(6).performClick();
        assertEquals("EINST__N", slots(activity));
        type(activity, "EI");

        assertTrue(new DailyLogoStates(activity).isDailyLogoCompleted(activity));
        // A streak of 2 plus today's solve is 3; the score records one logo and 2 points, equal to
        // the riddle's difficulty here.
        assertEquals(3, DailyLogoStates.getDailyLogoCompletedIAnRow(activity));
        assertEquals(1, DailyLogoScoreService.getCompleteLogosCount(prefs));
        assertEquals(2, DailyLogoScoreService.getPointsCount(prefs));
        assertTrue(activity.findViewById(R.id.winnerScreenContainer).isShown());

        View start = activity.findViewById(R.id.dailyLogoStart);
        start.performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // For this streak the wheel is expected to use the winner_wheel_120 image.
        assertEquals(R.drawable.winner_wheel_120,
                shadowOf(((ImageView) wheel.findViewById(R.id.winner_wheel)).getDrawable()).getCreatedFromResId());
        wheel.findViewById(R.id.winnerWheelStop).performClick();
        // Hints won are the count above the starting 10.
        int won = ((Application) activity.getApplication()).getAppContainer().getRepository().getAllHintsCount() - 10;
        assertTrue(won > 0);
        assertFalse(start.isShown());
        // 1000 frames of 16 ms, 16 seconds of looper time, let the wheel and the animations after
        // it finish.
        for (int frame = 0; frame < 1000; frame++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(View.GONE, header.getVisibility());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.adserwer_you_get_x_new_hints, won), ShadowToast.getTextOfLatestToast());
        int[] twine = {R.id.daily_logo_img1, R.id.daily_logo_img2, R.id.daily_logo_img3, R.id.daily_logo_img4, R.id.daily_logo_img5};
        for (int piece = 0; piece < 5; piece++) {
            twine[piece] = shadowOf(((BitmapDrawable) activity.findViewById(twine[piece]).getBackground()).getBitmap()).getCreatedFromResId();
        }
        // After the reward, the first three pieces share one image and the last two share a
        // different one.
        assertArrayEquals(new int[]{twine[0], twine[0], twine[0], twine[3], twine[3]}, twine);
        assertNotEquals(twine[0], twine[3]);
        assertEquals(String.valueOf(10 + won), ((TextView) activity.findViewById(R.id.hintsCountLevel)).getText().toString());
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.logosCountLevel)).getText().toString());

        // Reopening on the same day shows the winner screen again, with the start button hidden
        // and the solved answer in place.
        DailyLogoActivity again = open().get();
        assertTrue(again.findViewById(R.id.winnerScreenContainer).isShown());
        assertFalse(again.findViewById(R.id.dailyLogoStart).isShown());
        assertEquals("EINSTEIN", slots(again));
    }

    @Test
    public void skipAsksThenShowsTheAnswerBreaksTheStreakAndPaysNothing() throws Exception {
        database(folder, RIDDLE);
        prefs.edit().putString(DailyLogoStates.DAILY_LOGO_COMPLETED, day(-1)).putInt(DailyLogoStates.DAILY_LOGO_COMPLETED_IN_A_ROW, 2).apply();
        DailyLogoActivity activity = open().get();

        activity.findViewById(R.id.hintFullAnswerButton).performClick();
        assertEquals("________", slots(activity));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the skip dialog fills in the answer and opens the winner screen.
        waitFor(() -> activity.findViewById(R.id.winnerScreenContainer).isShown());

        assertEquals("EINSTEIN", slots(activity));
        // Skipping is recorded, resets the streak to 0 and scores no logo.
        assertTrue(DailyLogoStates.isDailyLogoSkipRiddle(activity));
        assertEquals(0, DailyLogoStates.getDailyLogoCompletedIAnRow(activity));
        assertEquals(0, DailyLogoScoreService.getCompleteLogosCount(prefs));
        assertFalse(activity.findViewById(R.id.dailyLogoStart).isShown());
    }

    @Test
    public void lettersTypedAreStillThereWhenTheScreenIsOpenedAgain() throws Exception {
        database(folder, RIDDLE);
        ActivityController<DailyLogoActivity> first = open();
        type(first.get(), "EIN");
        // The first screen is destroyed before reopening, so the letters must come from stored
        // state rather than the live view.
        first.pause().stop().destroy();

        assertEquals("EIN_____", slots(open().get()));
    }

    @Test
    public void withoutAUsableRiddleTheScreenGoesBackWithTheNoDailyLogoText() throws Exception {
        // Two unusable cases: an empty database, and a riddle with no answer field.
        for (String json : new String[]{"{}",
                "{'Version1':{'DailyLogos':{'TODAY':{'DEFAULT':{'riddle':'r'}}},'Riddles':{'r':{'en':{'header':'H','img':'reward_active'}}}}}"}) {
            database(folder, json);
            DailyLogoActivity activity = open().get();

            assertNull(activity.loadingDialog);
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LogosQuizActivity.class.getName(), next.getComponent().getClassName());
            // The main screen receives the no-daily-logo text in the TOAST_MESSAGE extra.
            assertEquals(activity.getString(R.string.no_daily_logo), next.getStringExtra("TOAST_MESSAGE"));
        }
    }
}
