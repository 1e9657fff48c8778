/*
 * Shows or removes a single notification that summarizes the first alarm returned by
 * DbAlarm.getList(0). showAlarmNotification checks a preference before building it.
 * sendAlarmNotification cancels the notification when there is no enabled alarm to show. Posting
 * and cancelling share notification id 100003, which is what lets one replace or remove the other.
 */
package com.lormelia.core.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.db.DbAlarm;

import java.util.List;

public class AlarmNotificationUtils {
    private static AlarmNotificationUtils mAlarmNotificationUtils;

    /**
     * Lazily created shared instance; the null check is repeated inside the lock so threads racing
     * past the first check create only one object.
     */
    public static AlarmNotificationUtils getInstance() {
        if (mAlarmNotificationUtils == null) {
            synchronized (AlarmNotificationUtils.class) {
                if (mAlarmNotificationUtils == null) {
                    mAlarmNotificationUtils = new AlarmNotificationUtils();
                }
            }
        }
        return mAlarmNotificationUtils;
    }

    public void clearAlarmNotification(Context mContext) {
        try {
            if (mContext != null) {
                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Same id as given to MyNotifyUtil.sendNotify, so only the alarm notification is
                // removed.
                mNotifyMgr.cancel(100003);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlarmNotification(Context mContext) {
        // Defaults to showing when the preference has never been written.
        boolean showNotify = PrefsUtil.getBoolean("sp_key_alarm_notify", true);
        if (showNotify) {
            sendAlarmNotification(mContext);
        }
    }

    private void sendAlarmNotification(Context mContext) {
        if (mContext == null) {
            return;
        }
        boolean isValid = false;
        List<AlarmInfo> alarmInfoList = DbAlarm.getList(0);
        if (alarmInfoList != null && alarmInfoList.size() > 0) {
            // Only the first alarm is considered; later entries are not examined.
            AlarmInfo alarmInfo = alarmInfoList.get(0);
            if (alarmInfo.isEnabled()) {
                isValid = true;
                String title = "闹钟服务";
                String time = "";
                // Type 0 builds the time from the hour and minute fields. Any other type formats
                // getTime() and puts the size of the shift list into the title.
                if (alarmInfo.getType() == 0) {
                    time = forMateTime(alarmInfo.getHour()) + ":" + forMateTime(alarmInfo.getMinutes());
                } else {
                    time = TimeUtils.formatDate(alarmInfo.getTime(), "HH:mm");
                    title = "闹钟服务·轮班周期(" + alarmInfo.getShiftAlarmList().size() + ")天";
                }
                // Both branches are then prefixed with the day label produced by
                // SchedulerAlarm.formatDay.
                time = SchedulerAlarm.formatDay(alarmInfo.getTime()) + " " + time;
                String info = "下一个闹钟：" + time + " " + alarmInfo.getShiftName();
                Intent intent = new Intent();
                // Tapping opens SplashActivity in the app's own package, resolved by class name at
                // run time.
                intent.setClassName(mContext, AppUtils.getAppPackageName(mContext) + ".ui.activity.SplashActivity");
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                MyNotifyUtil.sendNotify(mContext, pendingIntent, 100003,
                        title, info, true);
            }
        }
        // Reached for a null or empty list or a disabled first alarm, so a stale notification does
        // not linger.
        if (!isValid) {
            clearAlarmNotification(mContext);
        }
    }

    private String forMateTime(int time) {
        // Zero-pads single digits: 7 gives "07", 12 stays "12".
        if (time < 10) {
            return "0" + time;
        }
        return String.valueOf(time);
    }

}
