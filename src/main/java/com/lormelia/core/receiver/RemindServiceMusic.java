/*
 * Plays the hourly chime. Each start records the current hour and, on O and above, enters the
 * foreground with a notification showing that hour, whose tap opens the splash activity. It then
 * reschedules the next chime and reads the settings stored under "sp_justhour". The sound plays
 * only when chiming is on, the workday rule passes and the hour is listed. The service stops when
 * playback completes, or at once when nothing plays or a step fails.
 */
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
import android.os.IBinder;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.JustHourInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerJustHour;
import com.lormelia.core.utils.PageUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class RemindServiceMusic extends Service {

    private static final String TAG = "RemindServiceAlarm";
    public Intent mIntent;
    /**
     * Set at the start of each onStartCommand and read later by chimeHour, so the hour shown and
     * the hour checked are the same.
     */
    private int nowHour = 0;

    @Override
    public IBinder onBind(Intent intent) {

        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "报时服务";
                MyNotifyUtil.createNotificationChannel(RemindServiceMusic.this, channelName);
                String title = AppUtils.getAppName(RemindServiceMusic.this) + "·整点报时";
                // Pads single-digit hours: hour 7 gives "07:00", while hour 14 gives "14:00".
                String hourText = nowHour + ":00";
                if (nowHour < 10) {
                    hourText = "0" + nowHour + ":00";
                }
                Notification notification = MyNotifyUtil.createNotification(RemindServiceMusic.this, title,
                        "现在时间:" + hourText);
                Intent intent1 = new Intent();
                // Targets the splash activity by a class name built from the app package name.
                intent1.setClassName(RemindServiceMusic.this, AppUtils.getAppPackageName(RemindServiceMusic.this) + ".ui.activity.SplashActivity");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notification.contentIntent = PendingIntent.getActivity(RemindServiceMusic.this, 0,
                        intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // The JustHour type value is the foreground id, and stopMyService clears that same
                // id.
                startForeground(RemindConstants.RemindType.JustHour.getType(), notification);
            }
            mIntent = intent;
            JustHour(this, intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void JustHour(Context context, Intent intent) {
        // Reschedules first so the next chime is set even if this one does not play.
        SchedulerJustHour.setAlarm(context);
        String jsonStr = PrefsUtil.getString("sp_justhour");
        JustHourInfo mJustHourInfo = null;
        try {
            // With no stored settings Gson yields null, chimeHour then throws, and the catch stops
            // the service without a chime.
            mJustHourInfo = CoreAppData.getGson().fromJson(jsonStr, JustHourInfo.class);
            boolean canPlay = chimeHour(mJustHourInfo);
            if (canPlay) {
                playMusic(mJustHourInfo);
            } else {
                stopMyService();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopMyService();
        }
    }

    /**
     * The service stays alive while the sound plays; the completion listener releases the player
     * and then stops the service.
     */
    private void playMusic(JustHourInfo mJustHourInfo) {
        try {
            int soundResId = mJustHourInfo.getSoundResId();
            if (soundResId == 0) {
                soundResId = R.raw.zd_alarm;
            }
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            AssetFileDescriptor file = this.getResources().openRawResourceFd(soundResId);
            try {
                // A raw resource lives inside the APK, so it is read by descriptor, start offset
                // and length.
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                player.prepare();
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            player.setVolume(0.7f, 0.7f);
            player.setLooping(false);
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    //播放完毕停止服务
                    mediaPlayer.release();
                    stopMyService();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopMyService();
        }
    }

    /**
     * Returns true only when chiming is on, the workday check passes if required, and nowHour
     * appears in the comma list. For example, "8,12,20" at hour 20 matches the third entry.
     */
    private boolean chimeHour(JustHourInfo mJustHourInfo) {
        if (!mJustHourInfo.isOpen()) return false;
        if (mJustHourInfo.isWork()) {
            boolean isWorkDay = PageUtils.dayIsWork(this, new Date());
            if (!isWorkDay) return false;//非工作日不报时
        }
        String times = mJustHourInfo.getTimes();
        // An empty list falls back to the defaults from JustHourInfo.
        if (times.equals("")) {
            times = mJustHourInfo.getDefaultTimes();
        }
        String[] timeStr = times.split(",");
        boolean can = false;
        for (int i = 0; i < timeStr.length; i++) {
            if (Integer.parseInt(timeStr[i]) == nowHour) {
                can = true;
                break;
            }
        }
        return can;
    }

    /**
     * On O and above it removes the chime notification and leaves the foreground before stopping;
     * below O no foreground notification was posted.
     */
    private void stopMyService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyNotifyUtil.clear(this, RemindConstants.RemindType.JustHour.getType());
            stopForeground(true);
        }
        stopSelf();
    }
}
