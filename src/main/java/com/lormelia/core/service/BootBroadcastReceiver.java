package com.lormelia.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.JustHourInfo;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.SchedulerJustHour;
import com.lormelia.core.remind.SchedulerNote;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.remind.SchedulerTodo;
import com.lormelia.core.remind.SchedulerTrainTicket;
import com.lormelia.core.remind.SchedulerWeather;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "BootBroadcastReceiver";

    /**
     * Runs on the main thread, so any work here must return quickly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarms that AlarmManager held are gone after a restart, so every stored reminder is
        // set again.
        SchedulerAlarm.scheduleAlarms(context);
        SchedulerNote.scheduleAlarms(context);
        SchedulerRemember.setAlarmList(context);
        SchedulerTodo.setAlarmList(context);
        SchedulerTrainTicket.scheduleAlarms(context);
        SchedulerWeather.setRefreshWeather(context);
        // The hourly chime re-arms itself, so it comes back only when it is switched on.
        JustHourInfo justHour = CoreAppData.getGson().fromJson(PrefsUtil.getString("sp_justhour"), JustHourInfo.class);
        if (justHour != null && justHour.isOpen()) {
            SchedulerJustHour.setAlarmList(context);
        }
    }

}
