/*
 * Receives reminder broadcasts and hands each one to a service chosen by the int extra
 * "ARGRemindType". Alarms go to RemindServiceAlarm, hourly chimes go to RemindServiceMusic, and
 * every other type goes to RemindService. All of the broadcast's extras are copied onto the
 * service intent, so each service reads the same keys the broadcast carried.
 */
package com.lormelia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

public class RemindReceiver extends BroadcastReceiver {

    /**
     * 系统日期改变广播
     */
    public static final String ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // A broadcast without the type extra, such as a plain system date-change broadcast, stops
        // here and starts no service.
        if (!intent.hasExtra("ARGRemindType")) {
            return;
        }
        int dataType = intent.getExtras().getInt("ARGRemindType");
        if (dataType == RemindConstants.RemindType.Alarm.getType()) {
            Intent intent2 = new Intent(context, RemindServiceAlarm.class);
            intent2.putExtras(intent); // 转发Intent数据
            PageUtils.OpenService(context, intent2);
        } else if (dataType == RemindConstants.RemindType.JustHour.getType()) {
            Intent intent2 = new Intent(context, RemindServiceMusic.class);
            intent2.putExtras(intent); // 转发Intent数据
            PageUtils.OpenService(context, intent2);
        } else {
            Intent intent2 = new Intent(context, RemindService.class);
            intent2.putExtras(intent); // 转发Intent数据
            PageUtils.OpenService(context, intent2);
        }
    }
}
