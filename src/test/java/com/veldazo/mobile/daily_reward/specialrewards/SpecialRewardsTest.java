/*
 * Robolectric tests of when each reward type becomes available again, driven by last-use times
 * written through PrefUtils. The rules covered are fifteen minutes, once a day, once per
 * Friday-to-Sunday weekend, and once per holiday read from a JSON file that FirebaseDatabase is
 * pointed at. The holiday test also checks the next holiday date and the alarm scheduled for it.
 */
package com.veldazo.mobile.daily_reward.specialrewards;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.database.FirebaseDatabase;
import com.veldazo.mobile.daily_reward.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialRewardsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fifteenMinuteRewardComesBackFifteenMinutesAfterUse() {
        SpecialReward reward = new SpecialReward15MinImpl(context);
        // Fourteen minutes is too soon and fifteen is enough, which pins the boundary.
        PrefUtils.setLastRewardTime(reward.getId(), context, System.currentTimeMillis() - 14 * 60000);
        assertFalse(reward.isAvailable(context));
        PrefUtils.setLastRewardTime(reward.getId(), context, System.currentTimeMillis() - 15 * 60000);
        assertTrue(reward.isAvailable(context));
    }

    @Test
    public void dailyRewardOnceADay() {
        SpecialReward reward = new SpecialRewardTomorrowImpl(context);
        PrefUtils.setLastRewardTime(reward.getId(), context, System.currentTimeMillis());
        assertFalse(reward.isAvailable(context));
        // The same time yesterday counts as a new day.
        PrefUtils.setLastRewardTime(reward.getId(), context, day(-1).getTimeInMillis());
        assertTrue(reward.isAvailable(context));
    }

    @Test
    public void weekendRewardOnceFromFridayToSunday() {
        SpecialReward reward = new SpecialRewardWeekendImpl(context);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean weekend = today == Calendar.FRIDAY || today == Calendar.SATURDAY || today == Calendar.SUNDAY;
        assertEquals(weekend, reward.isAvailable(context));
        // Days back to the latest Friday: Sunday gives (1-6+7)%7 = 2 and Friday gives 0.
        Calendar lastFriday = day(-((today - Calendar.FRIDAY + 7) % 7));
        PrefUtils.setLastRewardTime(reward.getId(), context, lastFriday.getTimeInMillis());
        // Used this weekend, so the reward is unavailable whatever today is.
        assertFalse(reward.isAvailable(context));
        lastFriday.add(Calendar.DAY_OF_MONTH, -7);
        PrefUtils.setLastRewardTime(reward.getId(), context, lastFriday.getTimeInMillis());
        // Used only the previous weekend, so availability again depends only on whether today is
        // Friday to Sunday.
        assertEquals(weekend, reward.isAvailable(context));
    }

    @Test
    public void specialDayRewardOnceOnEachHolidayFromDatabase() throws Exception {
        // Holidays sit under the "default" key with today's "dd-MM" entry. The idle below lets the
        // reward load them before the checks.
        useDatabase("{\"holidays\": {\"default\": {\"" + key(day(0)) + "\": \"Test Day\"}}}");
        SpecialRewardSpecialDayImpl reward = new SpecialRewardSpecialDayImpl(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reward.isAvailable(context));
        reward.use(context);
        assertFalse(reward.isAvailable(context));
        PrefUtils.setLastRewardTime(reward.getId(), context, day(-1).getTimeInMillis());
        assertTrue(reward.isAvailable(context));
        // The same date a year ago still leaves this year's holiday claimable.
        Calendar yearAgo = day(0);
        yearAgo.add(Calendar.YEAR, -1);
        PrefUtils.setLastRewardTime(reward.getId(), context, yearAgo.getTimeInMillis());
        assertTrue(reward.isAvailable(context));

        // Used now, so the next claimable date must be tomorrow's "en" holiday.
        PrefUtils.setLastRewardTime(reward.getId(), context, System.currentTimeMillis());
        PrefUtils.setNotificationsEnable(true, context);
        useDatabase("{\"holidays\": {\"en\": {\"" + key(day(1)) + "\": \"Test Day\"}}}");
        reward = new SpecialRewardSpecialDayImpl(context);
        shadowOf(Looper.getMainLooper()).idle();
        Calendar next = Calendar.getInstance();
        next.setTime(reward.getPassedDate(context));
        assertEquals(key(day(1)) + "-" + day(1).get(Calendar.YEAR), key(next) + "-" + next.get(Calendar.YEAR));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm must be set for tomorrow at the current time of day, within ten seconds, once
        // its elapsed-realtime trigger is converted to wall-clock time.
        assertEquals(day(1).getTimeInMillis(), System.currentTimeMillis() + alarm.triggerAtTime - SystemClock.elapsedRealtime(), 10000d);
    }

    private static Calendar day(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return day;
    }

    /**
     * Formats day and month as "dd-MM", so 5 March gives "05-03".
     */
    private static String key(Calendar day) {
        return String.format("%02d-%02d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1);
    }

    /**
     * The temp file is deleted when the JVM exits. The property makes later FirebaseDatabase reads
     * use this JSON.
     */
    private static void useDatabase(String json) throws Exception {
        File file = File.createTempFile("holidays", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getAbsolutePath());
    }
}
