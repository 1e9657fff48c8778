package com.lormelia.core.remind;

import android.content.Context;

import com.lormelia.core.model.AlarmInfo;

/**
 * 闹钟调度，实现在 SchedulerAlarm222
 */
public final class SchedulerAlarm {

    public static long scheduleAlarm(Context context, AlarmInfo alarmInfo) {
        return SchedulerAlarm222.scheduleAlarm(context, alarmInfo);
    }

    public static void cancelAlarm(Context context, AlarmInfo alarmInfo) {
        SchedulerAlarm222.cancelAlarm(context, alarmInfo);
    }

    public static long snoozeAlarm(Context context, AlarmInfo alarmInfo) {
        return SchedulerAlarm222.snoozeAlarm(context, alarmInfo);
    }

    public static String formatDay(long alarmTime) {
        return SchedulerAlarm222.formatDay(null, alarmTime);
    }

    public static String formatWeek(Context context, int types, boolean[] repeatingDays) {
        return SchedulerAlarm222.formatWeek(context, types, repeatingDays);
    }
}
