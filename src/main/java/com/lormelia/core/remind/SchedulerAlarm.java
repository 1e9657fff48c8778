/*
 * Schedules, cancels and snoozes alarm broadcasts for AlarmInfo records kept through DbAlarm, and
 * turns alarm times into display text. scheduleAlarm sends type 0 alarms to a next-occurrence
 * calculation from hour, minute and repeat days, optionally moved past holiday dates and weekends.
 * Other types go to a shift rotation that is walked day by day. Each chosen time is written back
 * into the AlarmInfo, which is serialized as JSON into a broadcast PendingIntent with the alarm's
 * uuid as request code. Because of that shared key, cancelAlarm and later schedules of the same
 * alarm address the same PendingIntent.
 */
package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.AlarmShiftInfo;
import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.utils.AlarmManagerUtil;
import com.lormelia.core.utils.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class SchedulerAlarm {

    /**
     * 设置所有已启用的闹钟
     *
     * @param context context
     * @return 是否有闹钟设置
     */
    public static boolean scheduleAlarms(Context context) {
        // Becomes true as soon as one enabled alarm is handed to scheduleAlarm, whatever time that
        // alarm ends up with.
        boolean isAlarmEnable = false;
        List<AlarmInfo> alarmList = DbAlarm.getList(0);
        for (AlarmInfo alarm : alarmList) {
            if (alarm.isEnabled()) {
                isAlarmEnable = true;
                scheduleAlarm(context, alarm);
            }
        }
        return isAlarmEnable;
    }

    /**
     * 取消所有闹钟
     *
     * @param context context
     */
    public static void cancelAlarms(Context context) {
        List<AlarmInfo> alarmList = DbAlarm.getList(0);
        // A null list means there is nothing to cancel.
        if (alarmList != null) {
            for (AlarmInfo alarm : alarmList) {
                if (alarm.isEnabled()) {
                    cancelAlarm(context, alarm);
                }
            }
        }
    }

    /**
     * 闹钟提醒
     */
    public static long scheduleAlarm(Context context, AlarmInfo alarmInfo) {
        // Only type 0 takes the common path; every other type value is treated as a shift alarm.
        if (alarmInfo.getType() == 0) {
            return scheduleCommonAlarm(context, alarmInfo);
        } else {
            return scheduleShiftAlarm(context, alarmInfo);
        }
    }

    private static long scheduleCommonAlarm(Context context, AlarmInfo alarmInfo) {
        long alarmTime = 0;
        // The current time, used by getAlarmTime to decide whether today's slot has already
        // passed.
        Calendar c = Calendar.getInstance();
        alarmTime = getAlarmTime(c, alarmInfo);
        if (alarmInfo.isHolidayAble()) {
            alarmTime = getHolidayTime(context, alarmTime);
        }
        // A non-positive time disables the alarm instead. Either branch saves the record, so the
        // new time or the disabled state persists.
        if (alarmTime > 0) {
            // Set before createPendingIntent so the JSON extra carries the new time.
            alarmInfo.setTime(alarmTime);
            AlarmManagerUtil.setAlarm(context, alarmTime, createPendingIntent(context, alarmInfo));
        } else {
            alarmInfo.setEnabled(false);
        }
        DbAlarm.update(alarmInfo);
        return alarmTime;
    }

    public static long scheduleShiftAlarm(Context context, AlarmInfo alarmInfo) {
        if (!alarmInfo.isEnabled()) {
            return 0;
        }
        List<AlarmShiftInfo> list = alarmInfo.getShiftAlarmList();
        // At least one enabled shift is required, because getAlarmShiftTime keeps moving to the
        // next shift until it finds an enabled one in the future and would never stop without one.
        boolean isAlarmEnable = false;
        for (AlarmShiftInfo shiftInfo : list) {
            if (shiftInfo.enabled) {
                isAlarmEnable = true;
                break;
            }
        }
        if (!isAlarmEnable) {
            return 0;
        }
        Date shiftDate = TimeUtils.getDate(alarmInfo.shiftAlarmDate);
        Calendar c = Calendar.getInstance();
        c.setTime(shiftDate);
        // The stored shift date is cut to midnight so getAlarmShiftTime can put the shift's hour
        // and minute on that day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int position = alarmInfo.shiftIndex;
        long alarmTime = 0;
        AlarmInfo info = getAlarmShiftTime(context, alarmInfo, c.getTimeInMillis(), list,
                position);
        alarmTime = info.getTime();
        TimeUtils.formatDate(alarmTime, "yyyy-MM-dd HH:mm:ss");
        // info is the same object as alarmInfo, updated in place by getAlarmShiftTime; it is
        // scheduled and saved only when the time is positive.
        if (alarmTime > 0) {
            AlarmManagerUtil.setAlarm(context, alarmTime, createPendingIntent(context, info));
            DbAlarm.update(info);
        }
        return alarmTime;
    }

    /**
     * 获取轮班闹钟的显示时间
     *
     * @param context   context
     * @param info      闹钟
     * @param alarmDate 起始日期
     * @param list      班次列表
     * @param position  当前班次位置
     */
    private static AlarmInfo getAlarmShiftTime(Context context, AlarmInfo info, long alarmDate,
                                               List<AlarmShiftInfo> list, int position) {
        // position must be a valid index into list; shiftIndex and the wrap at list.size() keep it
        // in range.
        AlarmShiftInfo shiftInfo = list.get(position);
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.setTimeInMillis(alarmDate);
        c.set(Calendar.HOUR_OF_DAY, shiftInfo.hour);
        c.set(Calendar.MINUTE, shiftInfo.minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long alarmTime = c.getTimeInMillis();
        // Tentative values; a recursive call below overwrites them with the shift and date it
        // finally settles on.
        info.setTime(alarmTime);
        info.setShiftName(shiftInfo.title);
        info.shiftIndex = position;
        info.shiftAlarmDate = TimeUtils.formatDate(alarmTime, "yyyy-MM-dd");
        TimeUtils.formatDate(alarmTime);
        // Weekends are skipped only when the alarm allows it; DAY_OF_WEEK is read from the shift's
        // own date.
        boolean isWeekend = info.isWeekendAble() && (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        boolean isLunarDay = false;
        if (info.isHolidayAble()) {
            // Holiday list 0 holds "yyyy-MM-dd" strings compared with the shift's date.
            String[] strArr = CommonUtils.getHoliday(context, 0);
            String nowDate = TimeUtils.formatDate(alarmTime, "yyyy-MM-dd");
            for (int i = 0; i < strArr.length; i++) {
                if (strArr[i].equals(nowDate)) {
                    isLunarDay = true;
                    break;
                }
            }
        }
        boolean isSkipAlarm = true;
        // A shift counts only when it is enabled and its time is not already in the past.
        if (shiftInfo.enabled && now <= alarmTime) {
            isSkipAlarm = false;
        }
        // 周末或节假日顺延一天，班次已过或未开启时切换到下一个班次
        if (isWeekend || isLunarDay) {
            // A weekend or holiday keeps the same shift and retries on the next day, using the
            // date returned by TimeUtils.formatCalendarDate as the new base.
            c.add(Calendar.DAY_OF_MONTH, 1);
            alarmTime = TimeUtils.formatCalendarDate(c).getTimeInMillis();
            info.setTime(alarmTime);
            info = getAlarmShiftTime(context, info, alarmTime, list, position);
        } else {
            if (isSkipAlarm) {
                // Otherwise the next shift is tried on the next day, wrapping to the first one.
                // With three shifts, position 2 already past moves to position 0 tomorrow.
                position++;
                position = position == list.size() ? 0 : position;
                c.add(Calendar.DAY_OF_MONTH, 1);
                alarmTime = TimeUtils.formatCalendarDate(c).getTimeInMillis();
                info.setTime(alarmTime);
                info = getAlarmShiftTime(context, info, alarmTime, list, position);
            }
        }
        // 间隔天数
        if (shiftInfo.day != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(info.getTime());
            cal.add(Calendar.DAY_OF_MONTH, shiftInfo.day);
            info.setTime(cal.getTimeInMillis());
        }
        TimeUtils.formatDate(info.getTime(), "yyyy-MM-dd HH:mm:ss");
        return info;
    }

    /**
     * 取消闹钟
     */
    public static void cancelAlarm(Context context, AlarmInfo alarmInfo) {
        // Built from the same uuid and receiver as when scheduling, so it matches the pending
        // alarm.
        PendingIntent pendingIntent = createPendingIntent(context, alarmInfo);
        AlarmManagerUtil.cancelAlarm(context, pendingIntent);
    }

    /**
     * 获取节假日时间
     *
     * @param context context
     * @param time    闹钟时间
     * @return 跳过节假日和周末后的时间
     */
    private static long getHolidayTime(Context context, long time) {
        Date now = new Date(time);
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        boolean isLunarDay = false;
        String nowDate = TimeUtils.formatDate(time, "yyyy-MM-dd");
        // List 0 holds holiday dates and list 1 holds weekend dates that count as working days.
        String[] strArr = CommonUtils.getHoliday(context, 0);
        String[] strWeek = CommonUtils.getHoliday(context, 1);
        for (int i = 0; i < strArr.length; i++) {
            if (strArr[i].equals(nowDate)) {
                isLunarDay = true;
                // A holiday moves the alarm one day later at the same clock time and re-checks the
                // new day recursively.
                c.add(Calendar.DAY_OF_YEAR, 1);
                time = getHolidayTime(context, c.getTimeInMillis());
            }
        }
        // Saturday and Sunday are skipped as well unless the date is listed in strWeek. For
        // example, an unlisted Saturday becomes Sunday and then Monday.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            isLunarDay = true;
            for (int i = 0; i < strWeek.length; i++) {
                if (strWeek[i].equals(nowDate)) {
                    isLunarDay = false;
                    break;
                }
            }
            if (isLunarDay) {
                c.add(Calendar.DAY_OF_YEAR, 1);
                time = getHolidayTime(context, c.getTimeInMillis());
            }
        }
        return time;
    }

    private static long getAlarmTime(Calendar c, AlarmInfo alarmInfo) {
        if (alarmInfo.isOneShot()) {
            return getOneShotAlarmTime(c, alarmInfo);
        } else {
            return getRepeatingAlarmTime(c, alarmInfo);
        }
    }

    private static long getOneShotAlarmTime(Calendar c, AlarmInfo alarmInfo) {
        long time = 0;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, alarmInfo.getHour());
        cal.set(Calendar.MINUTE, alarmInfo.getMinutes());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int nhour = c.get(Calendar.HOUR_OF_DAY);
        int nminutes = c.get(Calendar.MINUTE);
        // The alarm is moved to tomorrow when the set minute is already past or is the current
        // minute. With now at 08:30, an 08:30 alarm rings tomorrow.
        if (alarmInfo.getHour() < nhour
                || alarmInfo.getHour() == nhour
                && alarmInfo.getMinutes() <= nminutes) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        time = cal.getTimeInMillis();
        return time;
    }

    private static long getRepeatingAlarmTime(Calendar c, AlarmInfo alarmInfo) {
        long time = 0;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, alarmInfo.getHour());
        cal.set(Calendar.MINUTE, alarmInfo.getMinutes());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        int nday = c.get(Calendar.DAY_OF_WEEK);
        int nhour = c.get(Calendar.HOUR_OF_DAY);
        int nminutes = c.get(Calendar.MINUTE);
        boolean found = false;
        // 先算此周比现在后的
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            if (alarmInfo.getRepeatingDay(i - 1) && i >= nday) {
                if (i == nday && alarmInfo.getHour() < nhour) {
                    continue;
                }
                if (i == nday && alarmInfo.getHour() == nhour
                        && alarmInfo.getMinutes() <= nminutes) {
                    continue;
                }
                found = true;
                if (i > nday) {
                    cal.add(Calendar.DAY_OF_MONTH, i - nday);
                }
                break;
            }
        }
        if (!found) {
            // 设置下周的闹钟
            for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
                if (alarmInfo.getRepeatingDay(i - 1) && i <= nday) {
                    cal.add(Calendar.DAY_OF_MONTH, 7 - nday + i);
                    break;
                }
            }
        }
        time = cal.getTimeInMillis();
        return time;
    }

    /**
     * 暂停 返回xx分钟后的时间
     */
    public static long snoozeAlarm(Context context, AlarmInfo alarmInfo) {
        // Reuses the alarm's PendingIntent, so the snooze replaces any pending ring of the same
        // alarm.
        PendingIntent pendingIntent = createPendingIntent(context, alarmInfo);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, alarmInfo.getSnoozeMinute());
        long time = c.getTimeInMillis();
        if (time > 0) {
            AlarmManagerUtil.setAlarm(context, time, pendingIntent);
        }
        return time;
    }

    private static PendingIntent createPendingIntent(Context context, AlarmInfo alarmInfo) {
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        int type = RemindConstants.RemindType.Alarm.getType();
        bundle.putInt("ARGRemindType", type);
        String data = CoreAppData.getGson().toJson(alarmInfo);
        bundle.putString("ALARM_EXTRA_DATA", data);
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so it
        // always carries the latest JSON.
        return PendingIntent.getBroadcast(context, alarmInfo.getUuid(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 转换成时间
     *
     * @param context   context
     * @param alarmTime 闹钟时间
     * @return xxx天后响
     */
    public static String formatTime(Context context, long alarmTime) {
        long msInterval = alarmTime - System.currentTimeMillis();
        // Integer division truncates each part. An interval of 26 h 5 min gives days 1, hours 2
        // and minute 5.
        long timeInterval = msInterval / (1000 * 60 * 60);
        int minute = (int) ((msInterval / (1000 * 60)) % 60);
        long days = timeInterval / 24;
        long hours = timeInterval % 24;
        String daysStr = days == 0 ? "" : days == 1 ? context.getString(R.string.day) : context
                .getString(R.string.days, Long.toString(days));
        String minuteStr = minute == 0 ? "" : minute == 1 ? context
                .getString(R.string.minute) : context.getString(R.string.minutes,
                Integer.toString(minute));
        String hoursStr = hours == 0 ? "" : hours == 1 ? context.getString(R.string.hour) : context
                .getString(R.string.hours, Long.toString(hours));
        int count = 0;
        // Bit 0 marks days, bit 1 hours and bit 2 minutes, choosing one of eight alarm_set
        // formats. With 26 h 5 min the mask is 1 | 2 | 4 = 7, so alarm_set[7] receives daysStr,
        // hoursStr and minuteStr.
        count |= (hours > 0 ? 1 : 0) << 1;
        count |= days > 0 ? 1 : 0;
        count |= (minute > 0 ? 1 : 0) << 2;
        String str = String.format(context.getResources().getStringArray(R.array.alarm_set)[count],
                daysStr, hoursStr, minuteStr);
        return str;
    }

    /**
     * 转换成日期
     *
     * @param context   context
     * @param alarmTime 闹钟时间
     * @return 今天、明天、后天或月-日
     */
    public static String formatDay(Context context, long alarmTime) {
        // Both times are passed through TimeUtils.formatCalendarDate, so the difference is
        // measured from the two calendars it returns.
        Calendar now = TimeUtils.formatCalendarDate(Calendar.getInstance());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarmTime);
        c = TimeUtils.formatCalendarDate(c);
        long nowTime = now.getTimeInMillis();
        long msInterval = c.getTimeInMillis() - nowTime;
        // Days between the two midnights, rounded so a 23- or 25-hour day still counts as one: 0, 1
        // and 2 map to today, tomorrow and the day after. Anything else shows month-day.
        long days = Math.round((double) msInterval / (1000 * 60 * 60 * 24));
        String daysStr;
        if (days == 0) {
            daysStr = "今天";
        } else if (days == 1) {
            daysStr = "明天";
        } else if (days == 2) {
            daysStr = "后天";
        } else {
            daysStr = TimeUtils.formatDate(alarmTime, "MM-dd");
        }
        return daysStr;
    }

    public static String formatDay(long alarmTime) {
        // formatDay never reads its context, so passing null is accepted here.
        return formatDay(null, alarmTime);
    }

    /**
     * 格式化周显示
     *
     * @param mContext      context
     * @param types         创建闹钟的类型
     * @param repeatingDays 周重复次数
     * @return 格式化后的周期显示字符串
     */
    public static String formatWeek(Context mContext, int types, boolean[] repeatingDays) {
        String[] alarmTypes = CommonUtils.getAlarmTypes(mContext);
        // types indexes the names returned by CommonUtils.getAlarmTypes and must be within that
        // array.
        String str = alarmTypes[types];
        // 类型4为按周重复
        if (types == 4) {
            String weekStr = "";
            // Checked days are joined with "." in Sunday-first order, so Monday and Wednesday give
            // "周一.周三".
            for (int i = 0; i < repeatingDays.length; i++) {
                if (repeatingDays[i]) {
                    String weekName;
                    switch (i) {
                        case 0:
                            weekName = "周日";
                            break;
                        case 1:
                            weekName = "周一";
                            break;
                        case 2:
                            weekName = "周二";
                            break;
                        case 3:
                            weekName = "周三";
                            break;
                        case 4:
                            weekName = "周四";
                            break;
                        case 5:
                            weekName = "周五";
                            break;
                        case 6:
                            weekName = "周六";
                            break;
                        default:
                            weekName = "";
                            break;
                    }
                    weekStr += weekName + ".";
                }
            }
            // With no day checked, the type name is kept; otherwise the trailing "." is dropped.
            if (!weekStr.equals("")) {
                str = weekStr.substring(0, weekStr.length() - 1);
            }
        }
        return str;
    }
}
