/*
 * Arms and cancels reminder alarms for stored train tickets, one per ticket, each firing a
 * broadcast to RemindReceiver with the ticket as JSON. The alarm time is the ticket's own date and
 * minute. The PendingIntent is keyed by the ticket uuid so cancelAlarm can rebuild a matching one.
 */
package com.lormelia.core.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.trainticket.DbTrainTicket;
import com.lormelia.core.module.trainticket.TrainTicketInfo;
import com.lormelia.core.receiver.RemindReceiver;
import com.lormelia.core.utils.AlarmManagerUtil;

import java.util.Calendar;
import java.util.List;

public final class SchedulerTrainTicket {

    /**
     * Returns true whenever the ticket list is non-empty, whether or not any alarm was actually
     * armed.
     */
    public static boolean scheduleAlarms(Context context) {
        List<TrainTicketInfo> trainTickets = DbTrainTicket.getList();
        boolean hasAlarm = false;
        for (TrainTicketInfo trainTicket : trainTickets) {
            scheduleAlarm(context, trainTicket);
            hasAlarm = true;
        }
        return hasAlarm;
    }

    public static void scheduleAlarm(Context context, TrainTicketInfo trainTicket) {
        PendingIntent pi = createPendingIntent(context, trainTicket);
        // The calendar starts at the current instant, so its seconds and milliseconds carry over;
        // only year through minute are replaced.
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.YEAR, trainTicket.getYear());
        // Calendar months are zero-based, so a stored month of 1 becomes 0.
        calendar.set(Calendar.MONTH, trainTicket.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, trainTicket.getDay());
        calendar.set(Calendar.HOUR_OF_DAY, trainTicket.getHour());
        calendar.set(Calendar.MINUTE, trainTicket.getMinutes());
        // Tickets less than one second ahead, or already past, are not armed; the log line below
        // still runs.
        if (calendar.getTimeInMillis() - now > 1000) {
            AlarmManagerUtil.setAlarm(context, calendar.getTimeInMillis(), pi);
        }
        L.v("alarmTime", TimeUtils.formatDateTime(calendar.getTimeInMillis()));
    }

    public static void cancelAlarms(Context context) {
        List<TrainTicketInfo> trainTickets = DbTrainTicket.getList();
        for (TrainTicketInfo trainTicket : trainTickets) {
            cancelAlarm(context, trainTicket);
        }
    }

    public static void cancelAlarm(Context context, TrainTicketInfo alarm) {
        PendingIntent pi = createPendingIntent(context, alarm);
        // Cancels through AlarmManager directly rather than through AlarmManagerUtil.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    private static PendingIntent createPendingIntent(Context context, TrainTicketInfo alarm) {
        Intent intent = new Intent(context, RemindReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ARGRemindType", RemindConstants.RemindType.TrainTicket.getType());
        bundle.putString("ALARM_EXTRA_DATA", CoreAppData.getGson().toJson(alarm));
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(context, alarm.getUuid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
