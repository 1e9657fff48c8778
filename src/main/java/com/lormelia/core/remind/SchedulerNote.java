/*
 * Schedules and cancels note reminders, each a broadcast to RemindReceiver carrying the note as
 * JSON with the note's uuid as request code. scheduleAlarms walks the notes from
 * DbNotes.getList(0), schedules the enabled ones and reports whether any was enabled, while
 * cancelAlarms cancels every note in that list. Cancelling rebuilds the same PendingIntent, which
 * matches the scheduled one because PendingIntent equality ignores extras. Lunar-mode notes have
 * their date converted to the solar calendar before scheduling.
 */
package com.lormelia.core.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 便签提醒
 *
 */
public final class SchedulerNote {

    /**
     * 设置所有已启用的便签提醒
     *
     * @param context context
     * @return 是否有提醒设置
     */
    public static boolean scheduleAlarms(Context context) {
        boolean isAlarmEnable = false;
        List<NoteInfo> alarmList = DbNotes.getList(0);
        for (NoteInfo alarm : alarmList) {
            if (alarm.isEnabled()) {
                isAlarmEnable = true;
                scheduleAlarm(context, alarm);
            }
        }
        return isAlarmEnable;
    }

    /**
     * 设置闹钟
     *
     * @param context context
     * @param alarm   便签
     */
    public static void scheduleAlarm(Context context, NoteInfo alarm) {
        if (alarm.getAlarmTime() != null && !alarm.getAlarmTime().equals("")) {
            PendingIntent pendingIntent = createPendingIntent(context, alarm);
            Date dateTime = TimeUtils.getDateTime(alarm.getAlarmTime());
            Calendar c = Calendar.getInstance();
            long nowTime = c.getTimeInMillis();
            c.setTime(dateTime);
            // Hour and minute are kept because setTime in the lunar branch replaces the whole
            // time, and they are written back after the conversion.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            if (alarm.isLunar_mode()) {
                c.setTime(getLunarDay(c));
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
            }
            // Only times more than one second ahead are scheduled; a past time is dropped, not
            // moved to a later day, and the log line below runs either way.
            if ((c.getTimeInMillis() - nowTime) > 1000) {
                AlarmManagerUtil.setAlarm(context, c.getTimeInMillis(), pendingIntent);
            }//设置时间大于当前时间才会提醒
            L.v("brithdayTime", TimeUtils.formatDateTime(c.getTimeInMillis()));
        }
    }

    /**
     * 取消所有闹钟
     *
     * @param context context
     */
    public static void cancelAlarms(Context context) {
        List<NoteInfo> alarmList = DbNotes.getList(0);
        for (NoteInfo alarm : alarmList) {
            cancelAlarm(context, alarm);
        }
    }

    /**
     * 取消一个便签
     *
     * @param context   context
     * @param alarmInfo 便签
     */
    public static void cancelAlarm(Context context, NoteInfo alarmInfo) {
        PendingIntent pendingIntent = createPendingIntent(context, alarmInfo);
        //通过系统AlarmManager取消闹钟
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    private static PendingIntent createPendingIntent(Context context, NoteInfo alarmInfo) {
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        int type = RemindConstants.RemindType.Notes.getType();
        bundle.putInt("ARGRemindType", type);
        // The whole note goes along as Gson JSON, and with the uuid as request code
        // FLAG_UPDATE_CURRENT makes rescheduling a note replace the extras of its earlier
        // PendingIntent.
        String data = CoreAppData.getGson().toJson(alarmInfo);
        bundle.putString("ALARM_EXTRA_DATA", data);
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(context, alarmInfo.getUuid(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 将农历换成阳历
     *
     * @param c 农历日期
     * @return 阳历日期
     */
    private static Date getLunarDay(Calendar c) {
        LunarUtils lunarUtil = new LunarUtils();
        // Calendar.MONTH is 0-based, hence the +1; the stored year, month and day are read as a
        // lunar date and the returned text is parsed back into a Date.
        String lunar = lunarUtil.getTranslateSolarString(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return TimeUtils.getDate(lunar);
    }

}
