package com.lormelia.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "BootBroadcastReceiver";

    /**
     * Runs on the main thread, so any work here must return quickly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
