/*
 * Handles the broadcast that DailyRewardNotification schedules through AlarmManager: it reads the
 * prebuilt Notification and its id from the intent extras, clears the four special-reward
 * notifications, then posts the new one.
 */
package com.veldazo.mobile.daily_reward.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldazo.mobile.daily_reward.specialrewards.SpecialReward15MinImpl;
import com.veldazo.mobile.daily_reward.specialrewards.SpecialRewardSpecialDayImpl;
import com.veldazo.mobile.daily_reward.specialrewards.SpecialRewardTomorrowImpl;
import com.veldazo.mobile.daily_reward.specialrewards.SpecialRewardWeekendImpl;

public class NotificationPublisher extends BroadcastReceiver {

	/**
	 * These keys must match the extras written by getNotificationIntent, or onReceive finds
	 * nothing.
	 */
	public static String NOTIFICATION_ID = "DAILY_REWARD_NOTIFICATION_ID";
	public static String NOTIFICATION = "DAILY_REWARD_NOTIFICATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		// A missing id extra falls back to 0.
		int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);

		// Clear previously shown daily reward notifications
		notificationManager.cancel(SpecialReward15MinImpl.NOTIFICATION_ID);
		notificationManager.cancel(SpecialRewardTomorrowImpl.NOTIFICATION_ID);
		notificationManager.cancel(SpecialRewardWeekendImpl.NOTIFICATION_ID);
		notificationManager.cancel(SpecialRewardSpecialDayImpl.NOTIFICATION_ID);
		// Posting after the cancels makes the new notification replace, not stack beside, the
		// earlier reward ones, even when it reuses one of their ids.
		notificationManager.notify(notificationId, notification);
	}
}
