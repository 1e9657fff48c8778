/*
 * Schedules one broadcast to RemindReceiver at the start of the next full hour, carrying only the
 * just-hour remind type; every call builds an equal PendingIntent.
 */
package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Calendar;

/**
 * 报时器
 *
 */
public final class SchedulerJustHour {
    public static boolean setAlarmList(Context context) {
        setAlarm(context);
        // Returns false whatever happens, since setAlarm reports nothing back.
        return false;
    }

    private static PendingIntent createPendingIntent(Context context) {
        int type = RemindConstants.RemindType.JustHour.getType();
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ARGRemindType", type);
        intent.putExtras(bundle);
        // The remind type doubles as the request code, so this reminder has a single PendingIntent
        // whose extras FLAG_UPDATE_CURRENT refreshes.
        return PendingIntent.getBroadcast(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 设置闹钟
     *
     * @param context context
     */
    public static void setAlarm(Context context) {
        PendingIntent pendingIntent = createPendingIntent(context);

        Calendar c = Calendar.getInstance();
        // Adding an hour and zeroing the smaller fields gives the next full hour, e.g. 14:37:12
        // becomes 15:00:00, and 23:37 rolls to the next day's 00:00.
        c.add(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        long time = c.getTimeInMillis();
        if (time > 0) {
            AlarmManagerUtil.setAlarm(context, time, pendingIntent);
        }
    }
}
