/*
 * Each instance posts and clears one notification under the id given at construction, so each send
 * replaces the one before. The constructor registers the channel on Android 8.0 and later. Both
 * notify methods use the private builder, which turns the sound, vibration and light flags into a
 * defaults mask. The multi-line variant only adds an expanded text style before sending.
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
 * 单个通知（固定id）的发送与清除
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "同步通知";

    private final Context mContext;
    private final int mNotifyId;
    /**
     * Fetched once in the constructor and used by every notify and by clear.
     */
    private final NotificationManager mManager;

    public NotifyUtil(Context context, int notifyId) {
        mContext = context;
        mNotifyId = notifyId;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel that already exists does not fail, so several instances can be
            // created.
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * 单行文本通知
     */
    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker, String title,
                                       String content, boolean sound, boolean vibrate, boolean lights) {
        send(builder(pendingIntent, smallIcon, ticker, title, content, sound, vibrate, lights));
    }

    /**
     * 多行文本通知
     */
    public void notify_normail(PendingIntent pendingIntent, int smallIcon, String ticker, String title,
                               String content, boolean sound, boolean vibrate, boolean lights) {
        NotificationCompat.Builder builder = builder(pendingIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        // BigTextStyle shows the whole content when expanded. The collapsed view still shows the
        // single line set by setContentText.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        send(builder);
    }

    public void clear() {
        mManager.cancel(mNotifyId);
    }

    private NotificationCompat.Builder builder(PendingIntent pendingIntent, int smallIcon, String ticker, String title,
                                               String content, boolean sound, boolean vibrate, boolean lights) {
        // Flags combine bitwise. For example, sound and lights give DEFAULT_SOUND |
        // DEFAULT_LIGHTS, and all false leave 0, so no default effect is added.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        // A smallIcon of 0 falls back to MyNotifyUtil.getSmallIcon, which itself falls back to a
        // system icon. Auto-cancel removes the notification when it is tapped.
        return new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(smallIcon != 0 ? smallIcon : MyNotifyUtil.getSmallIcon(mContext))
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }

    private void send(NotificationCompat.Builder builder) {
        mManager.notify(mNotifyId, builder.build());
    }
}
