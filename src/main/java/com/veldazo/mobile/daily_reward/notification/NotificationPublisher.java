package com.veldazo.mobile.daily_reward.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {

	public static String NOTIFICATION_ID = "DAILY_REWARD_NOTIFICATION_ID";
	public static String NOTIFICATION = "DAILY_REWARD_NOTIFICATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);

		// Clear previously shown daily reward notifications
		notificationManager.cancel(1);
		notificationManager.cancel(2);
		notificationManager.cancel(3);
		notificationManager.cancel(4);
		notificationManager.notify(notificationId, notification);
	}
}
