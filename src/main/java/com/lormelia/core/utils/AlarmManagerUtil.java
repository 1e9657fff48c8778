/*
 * Schedules and cancels exact wall-clock alarms through the system AlarmManager, and computes the
 * next trigger time for repeating alarms. Each getNext*Time method steps a time forward by one
 * day, week, month or year with Calendar.add. It keeps stepping until the result is no longer in
 * the past. getHolidayTime steps by single days and passes over dates found in the holidays list
 * from CommonUtils.getHoliday. A computed time can be passed to setAlarm as triggerAtMillis, and
 * cancelAlarm removes an alarm registered with a matching PendingIntent.
 */
package com.lormelia.core.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.dravovo.mdroid.tools.TimeUtils;

import java.util.Calendar;

public class AlarmManagerUtil {

    /**
     * 设置精确闹钟，支持Android各版本
     *
     * @param context
     * @param triggerAtMillis
     * @param operation
     */
    public static void setAlarm(Context context, long triggerAtMillis, PendingIntent operation) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. From API 19 set() may be
        // deferred and batched, so setExact is used for an on-time alarm (setExactAndAllowWhileIdle
        // from 23, so it also fires in Doze); before 19 set() already fires at the given time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }

    /**
     * 取消闹钟
     *
     * @param context
     * @param operation
     */
    public static void cancelAlarm(Context context, PendingIntent operation) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(operation);
    }

    /**
     * 获取跳过法定节假日后的下一天时间
     *
     * @param context
     * @param time
     * @return
     */
    public static long getHolidayTime(Context context, long time) {
        // Moves one day forward and compares that day, formatted as yyyy-MM-dd, with the strings
        // of both lists. The day is rejected if it appears in holidays, unless it is a Saturday or
        // Sunday that also appears in workdays. Every other day is returned, listed or not. On
        // rejection the method recurses from the rejected day, so a run of listed days is skipped
        // as a whole. For example, with the next three weekdays in holidays it recurses three
        // times and returns the fourth day at the same clock time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Adding a day keeps the local clock time and rolls over month and year ends.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long newTime = calendar.getTimeInMillis();
        String date = TimeUtils.formatDate(newTime, "yyyy-MM-dd");
        String[] holidays = CommonUtils.getHoliday(context, 0);
        String[] workdays = CommonUtils.getHoliday(context, 1);
        // True means the candidate day is accepted; only a match in holidays clears it.
        boolean holiday = true;
        for (int i = 0; i < holidays.length; i++) {
            if (holidays[i].equals(date)) {
                holiday = false;
                break;
            }
        }
        if (!holiday) {
            // The workdays list can restore only a Saturday or Sunday; a listed weekday stays
            // rejected even if workdays also contains it.
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                for (int i = 0; i < workdays.length; i++) {
                    if (workdays[i].equals(date)) {
                        holiday = true;
                        break;
                    }
                }
            }
        }
        if (holiday) {
            return newTime;
        } else {
            return getHolidayTime(context, newTime);
        }
    }

    /**
     * 获取下一天时间
     *
     * @param time
     * @return
     */
    public static long getNextDayTime(long time) {
        // Each call, including each recursive one, reads the current time before moving. The time
        // always moves at least one day, even when it is already in the future, and then keeps
        // moving while it is still before now. Example: starting three days ago at 08:00 with now
        // at 10:00, it passes two days ago, yesterday and today 08:00, all earlier than now, and
        // returns tomorrow 08:00.
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long newTime = calendar.getTimeInMillis();
        if (current > newTime) {
            return getNextDayTime(newTime);
        } else {
            return newTime;
        }
    }

    /**
     * 获取下一周时间
     *
     * @param time
     * @return
     */
    public static long getNextWeekTime(long time) {
        // Same catch-up loop as getNextDayTime with seven-day steps, so the weekday and clock time
        // of the original time are kept.
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        long newTime = calendar.getTimeInMillis();
        if (current > newTime) {
            return getNextWeekTime(newTime);
        } else {
            return newTime;
        }
    }

    /**
     * 获取下一月时间
     *
     * @param time
     * @return
     */
    public static long getNextMonthTime(long time) {
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis();
        calendar.setTimeInMillis(time);
        // Calendar.add clamps to the last day of a shorter month, and later steps start from the
        // clamped day. A 31st becomes the 28th or 29th in February and stays there in the months
        // that follow.
        calendar.add(Calendar.MONTH, 1);
        long newTime = calendar.getTimeInMillis();
        if (current > newTime) {
            return getNextMonthTime(newTime);
        } else {
            return newTime;
        }
    }

    /**
     * 获取下一年时间
     *
     * @param time
     * @return
     */
    public static long getNextYearTime(long time) {
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis();
        calendar.setTimeInMillis(time);
        // A 29 February start becomes 28 February, and later steps keep the 28th.
        calendar.add(Calendar.YEAR, 1);
        long newTime = calendar.getTimeInMillis();
        if (current > newTime) {
            return getNextYearTime(newTime);
        } else {
            return newTime;
        }
    }

    public static long getNextAlarmTime(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Reports the next alarm clock registered through setAlarmClock, not alarms set with
        // setAlarm above; 0 means none is set.
        AlarmManager.AlarmClockInfo info = am.getNextAlarmClock();
        return info == null ? 0 : info.getTriggerTime();
    }
}
