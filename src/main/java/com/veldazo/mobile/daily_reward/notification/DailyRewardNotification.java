package com.veldazo.mobile.daily_reward.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class DailyRewardNotification {

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION_SHOW_DAILY_REWARDS = "NOTIFICATION_SHOW_DAILY_REWARDS";
    /**
     * Channel settings are keyed by this string, so changing it registers a new channel and the
     * user's settings for the old one are not carried over.
     */
    public static final String LOGO_QUIZ_CHANNEL_ID = "LOG_QUIZ_CHANNEL_ID";

    /**
     * Schedule a notification at a future time.
     *
     * @param id           Notification ID
     * @param futureMillis Time from now when the notification fires (in milliseconds)
     * @param message      Message inside the notification
     * @param ctx          Context
     */
    public static void scheduleNotification(int id, long futureMillis, String message, Context ctx) {

        // In case there's an existing notification, cancel it
        cancelNotification(id, message, ctx);

        // Prepare a PendingIntent that will be triggered when the notification fires
        Intent notificationIntent = getNotificationIntent(id, message, ctx);

        // The request code is the notification id, so each id gets its own alarm.
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent so the new message extras take
        // effect.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // Fire time is measured on the elapsed realtime clock
        long futureInMillis = SystemClock.elapsedRealtime() + futureMillis;
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // set() is inexact on newer Android, so the alarm may fire late. The elapsed clock ignores
        // wall-clock changes, and the WAKEUP type fires even while the device sleeps.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    /**
     * Cancel a notification
     *
     * @param id      Notification ID
     * @param message Message inside the notification
     * @param ctx     Context
     */
    public static void cancelNotification(int id, String message, Context ctx) {

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Removes a notification already on screen. The alarm is cancelled separately below.
        nm.cancel(id);
        Intent notificationIntent = getNotificationIntent(id, message, ctx);
        // Prepare the same PendingIntent that was used to schedule the alarm
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The alarm is matched by request code and target class, not by extras, so any message
        // value cancels the alarm for this id.
        am.cancel(pendingIntent);
    }


    public static Bitmap getCircleAppIcon(Context context) {
        Resources r = context.getResources();

        Drawable drawable = r.getDrawable(r.getIdentifier("ic_launcher", "mipmap", context.getPackageName()));

        // Requires the launcher icon to be a BitmapDrawable; other drawable types fail this cast.
        Bitmap icon = ((BitmapDrawable) drawable).getBitmap();

        // The icon is scaled to the system large-icon size in pixels, without filtering.
        int height = (int) r.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) r.getDimension(android.R.dimen.notification_large_icon_width);
        icon = Bitmap.createScaledBitmap(icon, width, height, false);

        // get output bitmap
        Bitmap output = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // get bitmap source
        Bitmap source = icon;

        // draw a circle and clip the source into it
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        // Only the alpha of this colour matters. SRC_IN keeps source pixels where the circle is
        // opaque, so the colour itself never shows.
        int notification_color = 0xFFff9900;
        paint.setColor(notification_color);

        // Radius is half the width. For example, 64x64 gives centre (32,32) and radius 32. Integer
        // division drops half pixels.
        canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, source.getWidth() / 2, paint);
        // The circle must be drawn before this mode is set; the bitmap is then drawn only inside
        // it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }


    public static PendingIntent getLogoQuizActivityIntent(int id, Context ctx) {
        Intent notificationIntent = null;
        try {
            // The activity must sit directly in the app's package root.
            notificationIntent = new Intent(ctx , Class.forName(ctx.getPackageName() + ".LogosQuizActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Brings an existing instance to the front instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(NOTIFICATION_SHOW_DAILY_REWARDS, true);
        notificationIntent.putExtra(NOTIFICATION_ID, id);

        // FLAG_UPDATE_CURRENT keeps one PendingIntent per id and refreshes its extras.
        return PendingIntent.getActivity(ctx, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Build a notification and wrap it in a broadcast intent for NotificationPublisher
     *
     * @param id      Notification ID
     * @param message Message inside the notification
     * @param ctx     Context
     * @return the broadcast intent, or null if LogosQuizActivity does not exist
     */
    protected static Intent getNotificationIntent(int id, String message, Context ctx) {

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
        String title = ctx.getString(ctx.getResources().getIdentifier(
                "app_name", "string", ctx.getPackageName()));

        // Channels exist only from Android O. Re-creating one with the same ID updates its name
        // and description but keeps the importance already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String textTitle = ctx.getString(ctx.getResources().getIdentifier(
                    "store_daily_rewards", "string", ctx.getPackageName()));

            NotificationChannel channel = new NotificationChannel(LOGO_QUIZ_CHANNEL_ID, textTitle, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(title + ' ' + textTitle);

            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, LOGO_QUIZ_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(ctx.getResources().getIdentifier(
                        "ic_notification_icon", "drawable", ctx.getPackageName()))
                .setLargeIcon(getCircleAppIcon(ctx))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        Intent notificationIntent = null;
        // When the activity is absent, no notification is built and null is returned.
        if (getClassByName(ctx, "LogosQuizActivity") != null) {
            builder.setContentIntent(getLogoQuizActivityIntent(id, ctx));
            Notification n = builder.build();
            notificationIntent = new Intent(ctx, NotificationPublisher.class);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, n);
        }
        return notificationIntent;
    }

    public static Class getClassByName(Context context, String className) {
        Class aClass = null;
        try {
            // Returns null when the class does not exist.
            aClass = Class.forName(context.getPackageName() + "." + className);
        } catch (ClassNotFoundException e) {
        }
        return aClass;
    }
}
