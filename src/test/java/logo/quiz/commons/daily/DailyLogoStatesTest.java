/*
 * Checks how DailyLogoStates reads day-stamped values from the default shared preferences. A state
 * counts only when its stored day is today. The completed-in-a-row streak survives only while no
 * day has been missed. Each test writes the raw preference keys directly, building day strings
 * with day(offset) from DailyChallengeTest, then reads them back through the static getters and a
 * DailyLogoStates instance.
 */
package logo.quiz.commons.daily;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static logo.quiz.commons.daily.DailyChallengeTest.day;
import static logo.quiz.commons.daily.DailyLogoStates.DAILY_LOGO_COMPLETED;
import static logo.quiz.commons.daily.DailyLogoStates.DAILY_LOGO_COMPLETED_AND_REWARDED;
import static logo.quiz.commons.daily.DailyLogoStates.DAILY_LOGO_COMPLETED_IN_A_ROW;
import static logo.quiz.commons.daily.DailyLogoStates.DAILY_LOGO_SKIP_RIDDLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DailyLogoStatesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Stores a last completion a given number of days back together with a streak count, then
     * returns what the getter reports. commit() is synchronous, so the write has finished before
     * the read.
     */
    private int streak(int completedDaysAgo, int streak) {
        prefs.edit().putString(DAILY_LOGO_COMPLETED, day(-completedDaysAgo)).putInt(DAILY_LOGO_COMPLETED_IN_A_ROW, streak).commit();
        return DailyLogoStates.getDailyLogoCompletedIAnRow(context);
    }

    @Test
    public void streakLastsWhileNoDayIsMissedAndEndsAfterFive() {
        // With nothing stored, the streak reads as 0.
        assertEquals(0, DailyLogoStates.getDailyLogoCompletedIAnRow(context));
        assertEquals(2, streak(1, 2));
        // Yesterday's streak of 2 plus today's completion gives 2 + 1 = 3.
        assertEquals(3, DailyLogoStates.addDailyLogoCompletedIAnRow(context));
        assertEquals(5, streak(0, 5));
        // A five-day streak last extended yesterday reads as 0, while the same count stamped today
        // (line above) is kept.
        assertEquals(0, streak(1, 5));
        // Two days back means a day was skipped, so the streak of 3 is dropped.
        assertEquals(0, streak(2, 3));
        // The getter also writes the reset 0 back to preferences; a missing key would read as the
        // -1 default instead.
        assertEquals(0, prefs.getInt(DAILY_LOGO_COMPLETED_IN_A_ROW, -1));
    }

    @Test
    public void yesterdaysStatesDoNotCountTodayAndTodaysDo() {
        prefs.edit().putString(DAILY_LOGO_COMPLETED, day(-1)).putString(DAILY_LOGO_COMPLETED_AND_REWARDED, day(-1))
                .putString(DAILY_LOGO_SKIP_RIDDLE, day(-1)).putInt(DAILY_LOGO_COMPLETED_IN_A_ROW, 2).commit();
        DailyLogoStates states = new DailyLogoStates(context);
        assertTrue(states.isFirstOpen(context));
        assertTrue(DailyLogoStates.hasNewDailyLogo(context));
        assertFalse(states.isDailyLogoCompleted(context));
        assertFalse(DailyLogoStates.isDailyLogoRewarded(context));
        assertFalse(DailyLogoStates.isDailyLogoSkipRiddle(context));

        // Stamping each state with today flips every check below.
        states.onFirstOpen();
        states.completed(null);
        states.setRewarded();
        states.setSkipRiddle();
        assertFalse(states.isFirstOpen(context));
        assertFalse(DailyLogoStates.hasNewDailyLogo(context));
        assertTrue(states.isDailyLogoCompleted(context));
        assertTrue(DailyLogoStates.isDailyLogoRewarded(context));
        assertTrue(DailyLogoStates.isDailyLogoSkipRiddle(context));
        assertEquals(0, DailyLogoStates.getDailyLogoCompletedIAnRow(context));
    }
}
