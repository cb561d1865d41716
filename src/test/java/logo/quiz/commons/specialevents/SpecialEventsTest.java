/*
 * Checks that the Halloween and Christmas windows read from Firebase Remote Config choose the main
 * screen's decoration. remoteDates seeds the window ends as Remote Config defaults. decorate then
 * launches LogosQuizActivity under Robolectric, opens the daily challenge and names the drawables
 * it finds. The first test walks through Halloween, Christmas and no event; the second checks
 * isNow at the window ends, with malformed dates, and with nothing set.
 */
package logo.quiz.commons.specialevents;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.commons.R;
import logo.quiz.commons.specialevents.dates.ChristmasEventDate;
import logo.quiz.commons.specialevents.dates.HalloweenEventDate;
import logo.quiz.commons.specialevents.dates.SpecialEventDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialEventsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Activity activity;

    /**
     * Gives today shifted by fromToday days as "dd-MM", where only the day number moves: on 15
     * March, day(-1) is "14-03" and day(2) is "17-03".
     */
    private static String day(int fromToday) {
        Calendar today = Calendar.getInstance();
        return String.format(Locale.US, "%02d-%02d", today.get(Calendar.DAY_OF_MONTH) + fromToday, today.get(Calendar.MONTH) + 1);
    }

    /**
     * Values map in order onto Halloween from/to, then Christmas from/to. Missing values stay
     * unset, and a fifth value throws ArrayIndexOutOfBoundsException. setDefaultsAsync replaces
     * earlier defaults, so each call starts from a clean set.
     */
    private static void remoteDates(String... halloweenThenChristmas) {
        String[] keys = {"halloween_event_date_from", "halloween_event_date_to", "christmas_event_date_from", "christmas_event_date_to"};
        Map<String, Object> dates = new HashMap<>();
        for (int i = 0; i < halloweenThenChristmas.length; i++) {
            dates.put(keys[i], halloweenThenChristmas[i]);
        }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(dates);
    }

    /**
     * Returns "<daily logo background> <twine>" as resource entry names, or only the twine name if
     * no bitmap background appears while polling.
     */
    private String decorate(String... halloweenThenChristmas) throws InterruptedException {
        remoteDates(halloweenThenChristmas);
        activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        activity.findViewById(R.id.dailyChallengeButton).performClick();
        SpecialEventDate[] dates = {new HalloweenEventDate(context), new ChristmasEventDate(context)};
        // The twine comes from the factory for the same two event dates, not from the launched
        // screen.
        String twine = context.getResources().getResourceEntryName(DefaultDecoratorFactory.getInstance(dates, context).getDecoredVerticalTwineLayout(context));
        // Runs up to 150 rounds of a 20 ms sleep plus draining the main Looper, about three
        // seconds, because the background may be set only after queued main-thread work has run.
        for (int i = 0; i < 150; i++) {
            Drawable piece = activity.findViewById(R.id.daily_logo_img1).getBackground();
            if (piece instanceof BitmapDrawable) {
                return context.getResources().getResourceEntryName(shadowOf(((BitmapDrawable) piece).getBitmap()).getCreatedFromResId()) + " " + twine;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return twine;
    }

    @Test
    public void eachEventGivesTheMainScreenItsDecorationPopUpAndTwineWhileTodayIsInItsWindow() throws Exception {
        assertEquals("halloween_daily_logo_question halloween_daily_logo_vertical_twine_guess_form", decorate(day(-1), day(1), day(2), day(3)));
        assertEquals("christmas_daily_logo_question christmas_daily_logo_vertical_twine_guess_form", decorate(day(2), day(3), day(-1), day(1)));
        // Reads the Christmas screen that the previous call left in activity, before the next
        // decorate replaces it.
        assertEquals(R.drawable.christmas_button_daily, shadowOf(activity.findViewById(R.id.dailyChallengeButton).getBackground()).getCreatedFromResId());
        assertEquals("daily_logo_question daily_logo_vertical_twine_guess_form", decorate(day(2), day(3), day(4), day(5)));
        assertNotNull(activity.findViewById(R.id.cap));
        assertNotNull(activity.findViewById(R.id.bottomLogo));
    }

    @Test
    public void windowOpensOnItsFirstDayClosesOnItsLastAndFallsBackToTheDateStrings() {
        // Halloween ending today is expected closed and Christmas starting today open, so the
        // first day counts and the last does not.
        remoteDates(day(-1), day(0), day(0), day(1));
        assertFalse(new HalloweenEventDate(context).isNow());
        assertTrue(new ChristmasEventDate(context).isNow());
        // A slash-separated date and a worded date must not open either window, even when the
        // other end is on the near side of today.
        remoteDates("20/10", day(1), day(-1), "1 Jan");
        assertFalse(new HalloweenEventDate(context).isNow());
        assertFalse(new ChristmasEventDate(context).isNow());

        // With no remote values, the Halloween window is expected to run from 20 October through 2
        // November of the current year.
        remoteDates();
        SpecialEventDate halloween = new HalloweenEventDate(context);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String year = "-" + Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("20-10" + year, format.format(halloween.getDateFrom().getTime()));
        assertEquals("02-11" + year, format.format(halloween.getDateTo().getTime()));
    }
}
