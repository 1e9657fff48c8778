/*
 * On its first start, registers a RemindReceiver for date-change broadcasts and unregisters it in
 * onDestroy. The null check keeps repeated onStartCommand calls from registering a second
 * receiver; onBind returns null, so the service cannot be bound.
 */
package com.lormelia.work.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lormelia.core.receiver.RemindReceiver;

public class BootService extends Service {

    public RemindReceiver mBroadcastReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new RemindReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
    }
}
