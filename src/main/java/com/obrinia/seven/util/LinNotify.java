/*
 * Posts a chat notification that opens a given activity when tapped. setNotificationChannel
 * registers the channel that show posts to, and it does nothing on versions below Android 8.0.
 */
package com.obrinia.seven.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 通知栏消息：点开通知进入指定页面
 */
public class LinNotify {

    /**
     * Both setNotificationChannel and the builder in show use this channel id. On Android 8.0 and
     * later, the channel must exist before show is called.
     */
    public static final String CHANNEL_ID = "chat";
    private static final int NOTIFY_ID = 1;

    /**
     * Android 8.0 起通知须有渠道
     */
    public static void setNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel only updates its name, so calling this again is
            // harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "客服消息", NotificationManager.IMPORTANCE_HIGH);
            manager(context).createNotificationChannel(channel);
        }
    }

    public static void show(Context context, String title, String text, Class<?> target) {
        Intent intent = new Intent(context, target);
        // NEW_TASK is needed because the context passed in need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A fixed id of 1 means each new notification replaces the one still shown instead of
        // stacking.
        manager(context).notify(NOTIFY_ID, builder.build());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
