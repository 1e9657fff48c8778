/*
 * Schedules and cancels to-do reminder alarms that fire a broadcast to RemindReceiver carrying the
 * schedule as JSON. setAlarmList reads the schedule list from DbSchedule and arms those with state
 * 0, while cancelAlarmList cancels every listed schedule whatever its state. setAlarm picks the
 * earliest future reminder moment from the schedule's comma-separated minute offsets, rolling a
 * repeating schedule forward by its interval when all moments have passed. Cancelling rebuilds the
 * PendingIntent keyed by the schedule uuid, so both paths must build it the same way.
 */
package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public final class SchedulerTodo {

    /**
     * Returns true when at least one state-0 schedule was passed to setAlarm, even if setAlarm
     * then returned without arming because its alarm text was empty.
     */
    public static boolean setAlarmList(Context context) {
        List<ScheduleInfo> schedules = DbSchedule.getList();
        boolean hasAlarm = false;
        for (ScheduleInfo schedule : schedules) {
            if (schedule.getState() == 0) {
                setAlarm(context, schedule);
                hasAlarm = true;
            }
        }
        return hasAlarm;
    }

    public static void cancelAlarmList(Context context) {
        List<ScheduleInfo> schedules = DbSchedule.getList();
        for (ScheduleInfo schedule : schedules) {
            cancelAlarm(context, schedule);
        }
    }

    public static void cancelAlarm(Context context, ScheduleInfo schedule) {
        PendingIntent pi = createPendingIntent(context, schedule);
        AlarmManagerUtil.cancelAlarm(context, pi);
    }

    private static PendingIntent createPendingIntent(Context context, ScheduleInfo schedule) {
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ARGRemindType", RemindConstants.RemindType.Todo.getType());
        bundle.putString("ALARM_EXTRA_DATA", CoreAppData.getGson().toJson(schedule));
        intent.putExtras(bundle);
        // The request code is the uuid; because Intent matching ignores extras, the PendingIntent
        // built for cancel matches the armed one by receiver and uuid, and FLAG_UPDATE_CURRENT
        // refreshes its JSON extra.
        return PendingIntent.getBroadcast(context, schedule.getUuid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void setAlarm(Context context, ScheduleInfo schedule) {
        String alarm = schedule.getAlarm();
        if (alarm == null || alarm.equals("")) {
            return;
        }

        if (schedule.getState() == 1) {
            return;
        }
        PendingIntent pi = createPendingIntent(context, schedule);
        int periodType = schedule.getIntervalType();
        long time = getAlarmTime(context, schedule.getStartTime(), alarm, periodType);
        if (time > 0) {
            AlarmManagerUtil.setAlarm(context, time, pi);
        }
    }

    private static long getAlarmTime(Context context, long startTime, String alarm, int periodTime) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        String[] alarmsStr = alarm.split(",");
        int[] alarmDises = new int[alarmsStr.length];
        for (int i = 0; i < alarmsStr.length; i++) {
            // A non-numeric entry makes parseInt throw NumberFormatException, which is not caught
            // here and reaches the caller.
            alarmDises[i] = Integer.parseInt(alarmsStr[i].trim());
        }
        Arrays.sort(alarmDises);
        long time = 0;
        // Offsets are minutes before startTime; sorting ascending and walking from the largest
        // makes the first future hit the earliest one. Example: start 10:00, alarm "0, 5, 30", now
        // 9:40: 30 gives 9:30 (past), 5 gives 9:55, which is returned.
        for (int i = alarmDises.length - 1; i >= 0; i--) {
            int dis = alarmDises[i];
            if (dis > -1) {
                calendar.setTimeInMillis(startTime);
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - dis);
                if (calendar.getTimeInMillis() > now) {
                    time = calendar.getTimeInMillis();
                    break;
                }
            }
        }
        // No offset lies ahead: for period types 1 to 5 startTime moves to its next occurrence and
        // the search repeats on it; with period 0 the result stays 0 and setAlarm arms nothing.
        if (time == 0) {
            switch (periodTime) {
                case 1:
                    time = AlarmManagerUtil.getNextDayTime(startTime);
                    break;
                case 2:
                    time = AlarmManagerUtil.getNextWeekTime(startTime);
                    break;
                case 3:
                    time = AlarmManagerUtil.getNextMonthTime(startTime);
                    break;
                case 4:
                    time = AlarmManagerUtil.getNextYearTime(startTime);
                    break;
                case 5:
                    time = AlarmManagerUtil.getHolidayTime(context, startTime);
                    break;
            }
            if (periodTime > 0) {
                time = getAlarmTime(context, time, alarm, periodTime);
            }
        }
        return time;
    }

}
