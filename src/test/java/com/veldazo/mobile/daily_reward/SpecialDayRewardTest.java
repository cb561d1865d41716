/*
 * Robolectric tests of the hint rewards dialog launched from the main activity, and of its
 * reminder alarms. Helpers open the activity with the show-rewards extra, fetch the latest dialog
 * after idling the main looper, and drive the winner wheel by clicking its stop control and
 * container. The tests check hint payouts against allowed sets or the bulb text, per-reward
 * last-use times in PrefUtils, countdown text, alarm fire times and the notification an alarm
 * posts.
 */
package com.veldazo.mobile.daily_reward;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldazo.mobile.daily_reward.notification.DailyRewardNotification;
import com.veldazo.mobile.daily_reward.utils.Holidays;
import com.veldazo.mobile.daily_reward.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.commons.Application;
import logo.quiz.commons.Repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialDayRewardTest {

    @Test
    public void claimedTileSpinsTheWheelAddsHintsAndUsesThatReward() {
        Context context = RuntimeEnvironment.getApplication();
        LogosQuizActivity activity = openWithRewards();
        Repository repository = ((Application) activity.getApplication()).getAppContainer().getRepository();

        int hints = repository.getAllHintsCount();
        claim(((ViewGroup) rewardsPopUp().findViewById(R.id.column_1)).getChildAt(0));
        int won = repository.getAllHintsCount() - hints;
        assertTrue(Arrays.asList(1, 2, 3, 5, 10).contains(won));
        assertNotEquals(-1, PrefUtils.getLastRewardTime(0, context));
        assertEquals(-1, PrefUtils.getLastRewardTime(1, context));

        // The hints button shows the same dialog object again, since the activity built it on
        // first show.
        activity.findViewById(R.id.getHintsButton).performClick();
        Dialog popUp = rewardsPopUp();
        TextView countdown = ((ViewGroup) popUp.findViewById(R.id.column_1)).getChildAt(0).findViewById(R.id.single_reward_time_text);
        // Reward 0 was just used, so its tile shows a countdown such as "14m 59s"; the pattern
        // accepts 10 to 19 minutes.
        assertTrue(countdown.getText().toString().matches("1\\dm \\d\\ds"));
        claim(((ViewGroup) popUp.findViewById(R.id.column_2)).getChildAt(0));
        assertTrue(Arrays.asList(1, 3, 5, 20, 60).contains(repository.getAllHintsCount() - hints - won));
        assertNotEquals(-1, PrefUtils.getLastRewardTime(1, context));
    }

    @Test
    public void wheelPaysOnceWhatItsBulbShowsAndItsFreeSpinStaysOpen() {
        // With the choreographer paused, animation frames follow the looper clock that bulb
        // advances.
        ShadowChoreographer.setPaused(true);
        LogosQuizActivity activity = openWithRewards();
        Repository repository = ((Application) activity.getApplication()).getAppContainer().getRepository();
        int hints = repository.getAllHintsCount();
        ((ViewGroup) rewardsPopUp().findViewById(R.id.column_1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog wheel = ShadowDialog.getLatestDialog();
        // The first wheel must pay exactly the number its bulb shows.
        assertEquals(hints + bulb(wheel), repository.getAllHintsCount());
        Button freeSpin = wheel.findViewById(R.id.winnerWheelStop);
        assertEquals(activity.getString(R.string.free_speen_btn), freeSpin.getText().toString());
        freeSpin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog spin = ShadowDialog.getLatestDialog();
        assertTrue(spin != wheel && spin.isShowing());
        // The count is taken again here, so only the free spin's payout is measured.
        hints = repository.getAllHintsCount();
        assertEquals(hints + bulb(spin), repository.getAllHintsCount());
    }

    /**
     * Takes the same path as a notification tap: the extra makes onIntent open the rewards dialog
     * during setup.
     */
    private static LogosQuizActivity openWithRewards() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogosQuizActivity.class)
                .putExtra(DailyRewardNotification.NOTIFICATION_SHOW_DAILY_REWARDS, true);
        return Robolectric.buildActivity(LogosQuizActivity.class, intent).setup().get();
    }

    /**
     * 1000 steps of 16 ms give the wheel sixteen seconds of frames. The bulb text's first word is
     * parsed as the shown hint count, so a text starting "5 " gives 5.
     */
    private static int bulb(Dialog wheel) {
        wheel.findViewById(R.id.winnerWheelStop).performClick();
        wheel.findViewById(R.id.popUpContainer2).performClick();
        for (int frame = 0; frame < 1000; frame++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return Integer.parseInt(((TextView) wheel.findViewById(R.id.winner_wheel_bulb_hints)).getText().toString().split(" ")[0]);
    }

    /**
     * Also asserts that the latest dialog is the rewards dialog by finding column_1 in it.
     */
    private Dialog rewardsPopUp() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.column_1));
        return dialog;
    }

    /**
     * The tile click opens the wheel, then the stop and container clicks finish it. The last idle
     * lets the payout settle before callers read hints.
     */
    private void claim(View tile) {
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.winnerWheelStop).performClick();
        wheel.findViewById(R.id.popUpContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationsScheduleAnAlarmPerUnavailableRewardPostAndCancel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Reward 0 was used five minutes ago, rewards 2 and 3 just now, and reward 1 never, so
        // three rewards are unavailable.
        PrefUtils.setLastRewardTime(0, context, now - 5 * 60000);
        PrefUtils.setLastRewardTime(2, context, now);
        PrefUtils.setLastRewardTime(3, context, now);

        SpecialDayReward.turnOnNotifications(context);
        now = System.currentTimeMillis();
        ShadowAlarmManager alarmManager = shadowOf(context.getSystemService(AlarmManager.class));
        Map<Integer, Long> fireTimes = new HashMap<>();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Alarm triggers are in elapsed-realtime; adding the gap to now converts each to
            // wall-clock time. Entries are keyed by request code, which here is the reward id plus
            // one.
            fireTimes.put(shadowOf(alarm.operation).getRequestCode(), now + alarm.triggerAtTime - SystemClock.elapsedRealtime());
        }
        assertEquals(3, alarms.size());
        // The fifteen-minute reward used five minutes ago comes back ten minutes from now, within
        // five seconds.
        assertEquals(now + 10 * 60000, fireTimes.get(1), 5000d);
        // Days until the next Friday, from 1 to 7: Thursday gives 1 and Friday gives 7. The alarm
        // must fall between that Friday's start and the following Monday's start.
        int daysToFriday = (Calendar.FRIDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7 + 1;
        assertTrue(fireTimes.get(3) >= startOfDay(daysToFriday) && fireTimes.get(3) < startOfDay(daysToFriday + 3));
        Calendar fire = Calendar.getInstance();
        // The day three seconds before the fire time must match a holiday entry's " | dd.MM"
        // suffix once the Black Friday placeholder is filled in. The fire time must also lie
        // within a year.
        fire.setTimeInMillis(fireTimes.get(4) - 3000);
        String date = String.format(" | %02d.%02d", fire.get(Calendar.DAY_OF_MONTH), fire.get(Calendar.MONTH) + 1);
        boolean holiday = false;
        for (String name : context.getResources().getStringArray(R.array.holidays)) {
            holiday |= name.replace("{black_friday_date}", Holidays.blackFriday()).endsWith(date);
        }
        assertTrue(holiday && fireTimes.get(4) > now && fireTimes.get(4) < now + 366 * 86400000L);

        // Firing the first alarm must post a notification on the quiz channel, whose tap reopens
        // the activity with the show-rewards extra.
        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notificationManager = shadowOf(context.getSystemService(NotificationManager.class));
        Notification notification = notificationManager.getAllNotifications().get(0);
        assertEquals(DailyRewardNotification.LOGO_QUIZ_CHANNEL_ID, notification.getChannelId());
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(DailyRewardNotification.LOGO_QUIZ_CHANNEL_ID));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LogosQuizActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(DailyRewardNotification.NOTIFICATION_SHOW_DAILY_REWARDS, false));

        // Turning notifications off must cancel every alarm and clear posted notifications.
        SpecialDayReward.turnOffNotifications(context);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        assertEquals(0, notificationManager.size());
    }

    private static long startOfDay(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return day.getTimeInMillis();
    }
}
