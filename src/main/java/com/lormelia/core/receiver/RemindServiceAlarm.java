/*
 * Rings an alarm: it parses an AlarmInfo from the extras, starts vibration and a ringtone per the
 * alarm's ring settings, posts a notification under the alarm id, and opens AlarmActivity. On O
 * and above that notification makes the service foreground. Ringing lasts until the service is
 * destroyed, when onDestroy stops the ring, leaves the foreground and cancels the notification.
 * mAlarmInfo is the state shared between the start and the teardown.
 */
package com.lormelia.core.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.AlarmRingInfo;
import com.lormelia.core.remind.AlarmRingtonePlayer;
import com.lormelia.core.remind.AlarmVibrator;
import com.lormelia.core.remind.ui.alert.AlarmActivity;

import java.util.Date;

public class RemindServiceAlarm extends Service {

    /**
     * 闹钟的震动和铃声
     */
    private AlarmVibrator mVibrator;
    /**
     * Both objects are rebuilt on each startRing call and stay null until the first ring, which is
     * why stopRing checks them.
     */
    private AlarmRingtonePlayer mRingtonePlayer;

    public static final String ACTION_ALARM_START = "com.lormelia.action.remind.alarm.start";// 闹钟开始
    public static final String ACTION_ALARM_STOP = "com.lormelia.action.remind.alarm.stop";// 闹钟停止
    private static final String TAG = "RemindServiceAlarm";

    /**
     * 当前闹钟
     */
    private AlarmInfo mAlarmInfo;
    public Intent mIntent;

    // 每秒重复执行的定时任务
    private int runnableTime = 1000;
    /**
     * Reposts itself every runnableTime ms, so it runs once a second until stopRing removes it
     * from mHandler.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            TimeUtils.formatDate(new Date(), "HH:mm");
            mHandler.postDelayed(this, runnableTime);
        }
    };

    /**
     * Has no message handling and is used only to post and remove timeRunnable on the looper of
     * the thread that created the service.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the ring first ends sound and vibration even if the notification cancel below
        // fails.
        stopRing();
        stopForeground(true);
        //取消通知
        try {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // If no alarm was parsed, mAlarmInfo is null and the resulting exception is caught and
            // printed.
            manager.cancel(mAlarmInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so a bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, such as on a sticky restart, starts nothing.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        mIntent = intent;
        // Wakes the screen before the ring and alert begin.
        ScreenUtils.WakeLock(this);
        wakeAlarm(this, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void wakeAlarm(Context context, Intent intent) {
        try {
            String dataStr = intent.getExtras().getString("ALARM_EXTRA_DATA");
            int type = intent.getExtras().getInt("ARGRemindType");
            mAlarmInfo = CoreAppData.getGson().fromJson(dataStr, AlarmInfo.class);
            // startRing reads mAlarmInfo, so a null or unparsable record throws here and ends in
            // the catch, which stops the service.
            startRing(RemindServiceAlarm.this);
            mHandler.postDelayed(timeRunnable, runnableTime);
            if (mAlarmInfo != null) {
                Intent mIntent = new Intent(this, AlarmActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle mBundle = new Bundle();
                mBundle.putInt("ARGRemindType", type);
                mBundle.putSerializable("ALARM_EXTRA_DATA", mAlarmInfo);
                mIntent.putExtras(mBundle);
                // Request code 0 with FLAG_UPDATE_CURRENT means a later alarm's extras replace
                // this pending intent's extras.
                PendingIntent intentPending = PendingIntent.getActivity(this, 0,
                        mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                int mId = mAlarmInfo.getId();
                String titleName = mAlarmInfo.getTitle();
                Notification notification = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelName = "闹钟服务";
                    MyNotifyUtil.createNotificationChannel(this, channelName);
                    notification = MyNotifyUtil.createNotification(this,
                            titleName, "去查看或者关闭闹钟提醒");
                    notification.contentIntent = intentPending;
                    // On O and above the alarm notification is itself the foreground notification,
                    // so stopForeground(true) in onDestroy removes it.
                    startForeground(mId, notification);
                } else {
                    MyNotifyUtil.sendNotify(this, intentPending, mId, titleName, "去查看或者关闭闹钟提醒", true);
                }
                startActivity(mIntent);// 弹出提醒的Activity
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * 按闹钟设置震动并播放铃声
     */
    private void startRing(Context mContext) {
        // Stopping first means an alarm arriving while another rings does not leave the old player
        // or vibrator running.
        stopRing();
        mVibrator = new AlarmVibrator(mContext);
        mRingtonePlayer = new AlarmRingtonePlayer(mContext);
        mRingtonePlayer.initialize();
        mVibrator.initialize();
        AlarmRingInfo ringInfo = mAlarmInfo.getRingInfo();
        if (ringInfo.vibrate) {
            // 开始震动
            mVibrator.vibrate();
        }
        // With no ringtone URI the alarm only vibrates, and only if vibration is enabled.
        if (ringInfo.ringUri != null
                && !ringInfo.ringUri.equals("")) {
            Uri ringURI = Uri.parse(ringInfo.ringUri);
            if (ringURI != null) {
                // URI 存在则播放
                mRingtonePlayer.play(ringURI);
            }
        }
    }

    /**
     * 停止报警，移除定时Runnable
     */
    private void stopRing() {
        mHandler.removeCallbacks(timeRunnable);
        if (mRingtonePlayer != null) {
            mRingtonePlayer.stop();
        }
        if (mVibrator != null) {
            mVibrator.stop();
        }
    }
}
