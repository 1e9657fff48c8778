package com.lormelia.core.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.account.model.AccountAlarmInfo;
import com.lormelia.core.model.JustHourInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.trainticket.TrainTicketInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerJustHour;
import com.lormelia.core.remind.SchedulerTodo;
import com.lormelia.core.remind.SchedulerWeather;
import com.lormelia.core.remind.ui.alert.AlarmActivity;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.weather.util.WeatherUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * 提醒服务，包括待办、记事、抢票、节日、整点报时、天气、记账提醒
 */

public class RemindService extends Service {

    /**
     * 前台服务通知
     */
    private Notification notification = null;
    private static final int FOREGROUND_ID = Integer.MAX_VALUE;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service works only through startService-style
        // starts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // On O and above the service enters the foreground before any branch runs, under an id
            // that no reminder notification uses, so stopping the service leaves the reminders.
            createStartForegroundNotify(FOREGROUND_ID);
            // A missing type reads as 0. A value that matches no branch posts nothing and falls
            // through to the stop below.
            int dataType = intent.getExtras().getInt("ARGRemindType", 0);
            if (dataType == RemindConstants.RemindType.Alarm.getType()) {
                wakeAlarm(this, intent, dataType);
            } else if (dataType == RemindConstants.RemindType.Brithday.getType()) {
                wakeBrithday(this, intent, dataType);
            } else if (dataType == RemindConstants.RemindType.Notes.getType()) {
                wakeNotes(this, intent, dataType);
            } else if (dataType == RemindConstants.RemindType.Todo.getType()) {
                wakeTodo(this, intent, dataType);
            } else if (dataType == RemindConstants.RemindType.JustHour.getType()) {
                JustHour(this, intent, dataType);
            } else if (dataType == RemindConstants.RemindType.TrainTicket.getType()) {
                wakeTrainTicket(this, intent, dataType);
            } else if (dataType == RemindConstants.RemindType.Weather.getType()) {
                // Weather starts a refresh and then sets the next weather alarm, so the reminder
                // keeps repeating without any notification here.
                WeatherUtils.startWeatherService(this);
                SchedulerWeather.setAlarm(this);
            } else if (dataType == RemindConstants.RemindType.Account.getType()) {
                try {
                    // The account record is parsed here, not in wakeAccount, so that method
                    // receives a ready AccountAlarmInfo.
                    String dataStr = intent.getExtras().getString("ALARM_EXTRA_DATA");
                    AccountAlarmInfo alarmInfo = CoreAppData.getGson().fromJson(dataStr, AccountAlarmInfo.class);
                    if (alarmInfo != null) {
                        wakeAccount(this, alarmInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Branches that post nothing (and a record that fails to parse) end here too.
            stopMyService();
        }
        // Returns the Service default start mode for this intent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 节日提醒
     */
    private void wakeBrithday(Context context, Intent intent, int type) {
        try {
            String dataStr = intent.getExtras().getString("ALARM_EXTRA_DATA");
            RememberInfo brithdayInfo = CoreAppData.getGson().fromJson(dataStr, RememberInfo.class);
            if (brithdayInfo != null) {
                Intent mIntent = new Intent(context, AlarmActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("ALARM_EXTRA_DATA", brithdayInfo);
                mIntent.putExtra("ARGRemindType", type);
                setNotify(context, mIntent, brithdayInfo.getId(), "节日提醒", brithdayInfo.getTxt());
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记事提醒
     */
    private void wakeNotes(Context context, Intent intent, int type) {
        // Follows the same flow as wakeBrithday, using NoteInfo and its text.
        try {
            String dataStr = intent.getExtras().getString("ALARM_EXTRA_DATA");
            NoteInfo noteInfo = CoreAppData.getGson().fromJson(dataStr, NoteInfo.class);
            if (noteInfo != null) {
                Intent mIntent = new Intent(context, AlarmActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("ALARM_EXTRA_DATA", noteInfo);
                mIntent.putExtra("ARGRemindType", type);
                setNotify(context, mIntent, noteInfo.getId(), "记事提醒", noteInfo.getTxt());
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 抢票提醒
     *
     */
    private void wakeTrainTicket(Context context, Intent intent, int type) {
        try {
            String dataStr = intent.getExtras().getString("ALARM_EXTRA_DATA");
            TrainTicketInfo ticketInfo = CoreAppData.getGson().fromJson(dataStr, TrainTicketInfo.class);
            if (ticketInfo != null) {
                Intent mIntent = new Intent(context, AlarmActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("ALARM_EXTRA_DATA", ticketInfo);
                mIntent.putExtra("ARGRemindType", type);
                setNotify(context, mIntent, ticketInfo.getId(), "抢票提醒", ticketInfo.getTxt());
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 待办提醒
     *
     */
    private void wakeTodo(Context context, Intent intent, int type) {
        try {
            String dataStr = intent.getExtras().getString("ALARM_EXTRA_DATA");
            ScheduleInfo scheduleInfo = CoreAppData.getGson().fromJson(dataStr, ScheduleInfo.class);
            if (scheduleInfo != null) {
                SchedulerTodo.setAlarm(context, scheduleInfo);
                Intent mIntent = new Intent(context, AlarmActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("ALARM_EXTRA_DATA", scheduleInfo);
                mIntent.putExtra("ARGRemindType", type);
                setNotify(context, mIntent, scheduleInfo.getId(), "待办提醒", scheduleInfo.getTitle());
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the next chime before this one plays, so the series continues even when this hour is
     * skipped.
     */
    private void JustHour(Context context, Intent intent, int type) {
        SchedulerJustHour.setAlarm(context);
        chimeHour();
        stopMyService();
    }

    /**
     * 整点报时
     */
    private void chimeHour() {
        // Settings that are missing or fail to parse fall back to a freshly built JustHourInfo,
        // whose own defaults decide whether it chimes.
        String jsonStr = PrefsUtil.getString("sp_justhour");
        JustHourInfo mJustHourInfo;
        try {
            mJustHourInfo = CoreAppData.getGson().fromJson(jsonStr, JustHourInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            mJustHourInfo = null;
        }
        if (mJustHourInfo == null) {
            mJustHourInfo = new JustHourInfo();
        }
        if (!mJustHourInfo.isOpen()) return;
        if (mJustHourInfo.isWork()) {
            if (!PageUtils.dayIsWork(this, new Date())) return;//非工作日不报时
        }
        // An empty hour list means the default list from JustHourInfo is used instead.
        String times = mJustHourInfo.getTimes();
        if (times.equals("")) {
            times = mJustHourInfo.getDefaultTimes();
        }
        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The hours are comma-separated values compared with the 24-hour clock. For example, with
        // "8,12,18" at 12:40, the second entry equals 12, so can becomes true.
        String[] timeStr = times.split(",");
        boolean can = false;
        for (int i = 0; i < timeStr.length; i++) {
            if (Integer.parseInt(timeStr[i]) == nowHour) {
                can = true;
                break;
            }
        }
        if (!can) return;
        try {
            int soundResId = mJustHourInfo.getSoundResId();
            // A sound id of 0 means none was chosen, so the bundled raw sound is used.
            if (soundResId == 0) {
                soundResId = R.raw.zd_alarm;
            }
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            AssetFileDescriptor file = this.getResources().openRawResourceFd(soundResId);
            try {
                // A raw resource lives inside the APK, so the player reads it by descriptor, start
                // offset and length rather than by path.
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                player.prepare();
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            player.setVolume(0.7f, 0.7f);
            player.setLooping(false);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void wakeAlarm(Context context, Intent intent, int type) {
    }

    /**
     * 记账提醒
     */
    private void wakeAccount(Context context, AccountAlarmInfo alarmInfo) {
        Intent mIntent = new Intent();
        // 按类名启动 SplashActivity
        mIntent.setClassName(context, getPackageName() + ".ui.activity.SplashActivity");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("ALARM_EXTRA_DATA", alarmInfo);
        setNotify(context, mIntent, 1,
                "记账提醒", "今天消费了啥? 赶快记一笔吧!");
    }

    /**
     * Below Android O nothing is posted and the service runs as an ordinary started service. On O
     * and above the channel is created before the notification that uses it.
     */
    private void createStartForegroundNotify(int Notifyid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "提醒通知服务";
            MyNotifyUtil.createNotificationChannel(this, channelName);
            notification = MyNotifyUtil.createNotification(this,
                    AppUtils.getAppName(this), channelName);
            startForeground(Notifyid, notification);
        }
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of any pending intent with the same request code,
     * here the notification id, with this intent's extras.
     */
    private void setNotify(Context mContext, Intent mIntent, int notifyID, String title, String content) {
        // The notification id is the request code, so each notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notifyID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        MyNotifyUtil.sendNotify(mContext, pendingIntent, notifyID, title, content, true);
        stopMyService();
    }

    /**
     * new Handler() binds to the calling thread's looper, which is the main thread when called
     * from onStartCommand. stopSelf() without a start id then stops the service 100 ms later.
     */
    private void stopMyService() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 100);
    }
}
