/*
 * Arms a single weather-refresh broadcast to RemindReceiver one hour from now.
 */
package com.lormelia.core.remind;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Calendar;

public final class SchedulerWeather {

    /**
     * Always returns false after arming.
     */
    public static boolean setRefreshWeather(Context context) {
        setAlarm(context);
        return false;
    }

    private static PendingIntent createPendingIntent(Context context) {
        int type = RemindConstants.RemindType.Weather.getType();
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ARGRemindType", type);
        intent.putExtras(bundle);
        // The request code is the weather type value, so each call replaces the one pending
        // weather alarm instead of adding another.
        return PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void setAlarm(Context context) {
        PendingIntent pi = createPendingIntent(context);
        Calendar calendar = Calendar.getInstance();
        // Sixty minutes from the current time; called at 8:15, it fires at 9:15.
        calendar.add(Calendar.MINUTE, 60);
        long alarmTime = calendar.getTimeInMillis();
        if (alarmTime > 0) {
            AlarmManagerUtil.setAlarm(context, alarmTime, pi);
        }
    }

}
