/*
 * Builds and posts notifications through NotificationManager. sChannelId is static state shared by
 * all callers: createNotificationChannel changes it and createNotification reads it, while
 * sendNotify always uses the default channel. Each posting path makes sure its channel exists
 * first, so no call depends on an earlier channel setup.
 */
package com.dravovo.mdroid.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 通知工具（8.0以上使用通知渠道）
 */
public class MyNotifyUtil {

    private static final String DEFAULT_CHANNEL = "提醒通知";
    /**
     * Starts as the default channel, so createNotification works before any
     * createNotificationChannel call.
     */
    private static String sChannelId = DEFAULT_CHANNEL;

    /**
     * 创建渠道（渠道id即名称），之后createNotification使用该渠道
     */
    public static void createNotificationChannel(Context context, String channelName) {
        sChannelId = channelName;
        ensureChannel(context, channelName);
    }

    private static void ensureChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id is also the visible channel name. Creating an existing channel again is
            // allowed and does not change the importance it already has.
            NotificationChannel channel = new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_HIGH);
            getManager(context).createNotificationChannel(channel);
        }
    }

    public static Notification createNotification(Context context, String title, String content) {
        // After createNotificationChannel is called, every notification built here uses that newer
        // channel.
        ensureChannel(context, sChannelId);
        return new NotificationCompat.Builder(context, sChannelId)
                .setSmallIcon(getSmallIcon(context))
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    /**
     * 发送通知，sound为true时使用系统默认声音与震动
     */
    public static void sendNotify(Context context, PendingIntent pendingIntent, int id, String title,
                                  String content, boolean sound) {
        // Ignores sChannelId, so sendNotify always posts on the default high-importance channel.
        ensureChannel(context, DEFAULT_CHANNEL);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL)
                .setSmallIcon(getSmallIcon(context))
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis());
        // From Android 8.0 the channel's settings govern sound and vibration, so setDefaults
        // matters mainly on older versions. setSilent mutes this notification on any version.
        if (sound) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            builder.setSilent(true);
        }
        // Posting with an id that is already shown replaces that notification.
        getManager(context).notify(id, builder.build());
    }

    public static void clear(Context context, int id) {
        getManager(context).cancel(id);
    }

    static int getSmallIcon(Context context) {
        // An app with no icon set reports 0, which the builder can't use, so the system info icon
        // is used.
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.ic_dialog_info;
    }

    static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
