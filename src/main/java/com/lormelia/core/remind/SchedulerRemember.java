/*
 * Schedules birthday reminders for the entries from DbRemember and computes day counts and ages
 * for them. setAlarm turns the stored birthday into this year's Gregorian date at the alarm hour
 * and minute, converting lunar entries, and getAlarmTime picks the earliest lead-day reminder
 * still ahead, trying next year when none is left. Each PendingIntent carries the entry as JSON
 * with its uuid as request code, which lets cancelAlarm rebuild a matching one.
 */
package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 记住生日
 *
 */
public final class SchedulerRemember {

    /**
     * Every entry is scheduled with no enabled check, and the result is true exactly when the list
     * is non-empty.
     */
    public static boolean setAlarmList(Context context) {
        boolean isAlarmEnable = false;
        List<RememberInfo> list = DbRemember.getList();
        for (RememberInfo item : list) {
            isAlarmEnable = true;
            setAlarm(context, item);
        }
        return isAlarmEnable;
    }

    public static void cancelAlarmList(Context context) {
        List<RememberInfo> list = DbRemember.getList();
        for (RememberInfo item : list) {
            cancelAlarm(context, item);
        }
    }

    public static void cancelAlarm(Context context, RememberInfo item) {
        PendingIntent pi = createPendingIntent(context, item);

        //取消闹钟
        AlarmManagerUtil.cancelAlarm(context, pi);
    }

    private static PendingIntent createPendingIntent(Context context, RememberInfo item) {
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        int type = RemindConstants.RemindType.Brithday.getType();
        bundle.putInt("ARGRemindType", type);
        String data = CoreAppData.getGson().toJson(item);
        bundle.putString("ALARM_EXTRA_DATA", data);
        intent.putExtras(bundle);

        //通过PendingIntent将intent包装后进行广播
        return PendingIntent.getBroadcast(context, item.getUuid(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void setAlarm(Context context, RememberInfo item) {
        String brithday = item.getBrithday();
        if (brithday != null && !brithday.equals("")) {
            PendingIntent pi = createPendingIntent(context, item);

            long datetime = getGregorianDateTime(item, 0);
            datetime = getAlarmTime(context, datetime, item);
            // getAlarmTime returns 0 when no lead day gives a future time even next year, and then
            // no alarm is set.
            if (datetime > 0) {
                AlarmManagerUtil.setAlarm(context, datetime, pi);
                L.v("alarmTime", TimeUtils.formatDateTime(datetime));
            }
        }
    }

    private static long getAlarmTime(Context context, long gTime, RememberInfo item) {
        Calendar c = Calendar.getInstance();
        long nowTime = c.getTimeInMillis();
        long time = 0;
        // 提前提醒的天数，从大到小找出第一个晚于当前时间的提醒
        String[] alarmsStr = item.getAlarms().split(",");
        int[] days = new int[alarmsStr.length];
        for (int i = 0; i < alarmsStr.length; i++) {
            // Each comma-separated entry must be an integer, or Integer.parseInt throws
            // NumberFormatException.
            days[i] = Integer.parseInt(alarmsStr[i].trim());
        }
        Arrays.sort(days);
        // Walking from the largest lead down yields the earliest reminder still ahead, e.g. leads
        // 0,3,7 for a birthday on the 20th at 09:00 with today the 15th: 7 gives the 13th, already
        // past, then 3 gives the 17th, which is taken; negative leads are skipped.
        for (int i = alarmsStr.length - 1; i >= 0; i--) {
            int interval = days[i];
            if (interval > -1) {
                c.setTimeInMillis(gTime);
                // The lenient Calendar moves a day below 1 into the previous month, e.g. day 3
                // minus 7 is day -4, four days before that month's last day.
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - interval);
                if (c.getTimeInMillis() > nowTime) {
                    time = c.getTimeInMillis();
                    break;
                }
            }
        }
        // No reminder is left this year, so the next year's date is tried, once.
        if (time == 0 && gTime < getGregorianDateTime(item, 1)) {
            // The retry passes next year's time as gTime, so inside it this comparison is false
            // and recursion stops after one level.
            time = getAlarmTime(context, getGregorianDateTime(item, 1), item);
        }
        return time;
    }

    private static long getGregorianDateTime(RememberInfo item, int toYear) {
        Calendar c = Calendar.getInstance();
        // a lunar date takes the current lunar year, which runs into January-February
        int year = item.isLunar_mode() ? Integer.parseInt(LunarUtils.getLunDateString(c.getTime()).substring(0, 4)) : c.get(Calendar.YEAR);
        c.setTime(TimeUtils.getDate(item.getBrithday()));
        // For a Gregorian birthday only the year is replaced, and the lenient Calendar turns Feb
        // 29 in a non-leap year into Mar 1.
        c.set(Calendar.YEAR, year + toYear);
        if (item.isLunar_mode()) {
            // the lunar month and day are taken from the text: a Calendar would roll e.g. 02-29 into March
            c.setTime(TimeUtils.getDate(LunarUtils.getGregorianDay((year + toYear) + item.getBrithday().substring(4))));
        }
        // The result is the reminder instant on the birthday itself; getAlarmTime subtracts lead
        // days from it.
        c.set(Calendar.HOUR_OF_DAY, item.getAlarm_hour());
        c.set(Calendar.MINUTE, item.getAlarm_minutes());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Same birthday as getGregorianDateTime, cut to local midnight so that differences come out in
     * whole days.
     */
    private static long getGregorianDay(RememberInfo item, int toYear) {
        long time = getGregorianDateTime(item, toYear);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 到达日期
     *
     * @param item 生日信息
     * @return 距离下一次生日的天数
     */
    public static int dayDistance(RememberInfo item) {
        Calendar cc = Calendar.getInstance();
        cc.set(Calendar.HOUR_OF_DAY, 0);
        cc.set(Calendar.MINUTE, 0);
        cc.set(Calendar.SECOND, 0);
        cc.set(Calendar.MILLISECOND, 0);
        long now = cc.getTimeInMillis();

        long time = getGregorianDay(item, 0);
        long distance = 0;
        // A birthday earlier than today uses next year's date, and a birthday today gives 0.
        if (time < now) {
            distance = getGregorianDay(item, 1) - now;
        } else {
            distance = time - now;
        }
        // Rounding absorbs 23- or 25-hour days around a daylight-saving change, e.g. 10 days
        // holding a 23-hour day are 239 hours, about 9.96, which rounds to 10.
        final long mOneDayInMilliSeconds = 86400000;// 24 * 60 * 60 * 1000;
        // Rounded division on midnight-to-midnight values.
        return (int) Math.round((double) distance / mOneDayInMilliSeconds);
    }

    /**
     * 获取年龄
     */
    public static int getYearInterval(RememberInfo info) {
        Calendar c = Calendar.getInstance();
        int yearNow = c.get(Calendar.YEAR);
        int monthNow = c.get(Calendar.MONTH) + 1;
        int dayNow = c.get(Calendar.DAY_OF_MONTH);
        String bithday = info.getBrithday();
        if (info.isLunar_mode()) {
            bithday = LunarUtils.getGregorianDay(bithday);
        }
        c.setTime(TimeUtils.getDate(bithday));
        int yearBrithday = c.get(Calendar.YEAR);
        int monthBrithday = c.get(Calendar.MONTH) + 1;
        int dayBrithday = c.get(Calendar.DAY_OF_MONTH);
        // The year difference, never below 0, grows by one once this year's birthday is strictly
        // before today, giving the age reached at the next birthday, e.g. 30 up to and on the
        // birthday, 31 after it.
        int age = yearNow - yearBrithday;
        if (age < 0) {
            age = 0;
        }
        if (monthBrithday < monthNow || (monthBrithday == monthNow && dayBrithday <
                dayNow)) {
            age = age + 1;
        }
        return age;
    }

    /**
     * @param info info
     * @return 计算间隔天数
     */
    public static int getDayDistance(RememberInfo info) {
        Calendar c = Calendar.getInstance();
        c.setTime(TimeUtils.getDate(info.getBrithday()));
        long cDate = c.getTimeInMillis();
        if (info.isLunar_mode()) {
            c.setTime(TimeUtils.getDate(LunarUtils.getGregorianDay(info.getBrithday())));
            cDate = c.getTimeInMillis();
        }
        // The Gregorian birth date, converted first for lunar entries, is handed to
        // TimeUtils.getDaysInterval as epoch millis.
        return TimeUtils.getDaysInterval(cDate);
    }
}
