/*
 * Vibrates in a loop while an alarm rings. initialize fetches the system Vibrator, and vibrate and
 * stop do nothing until initialize has been called.
 */
package com.lormelia.core.remind;

import android.content.Context;
import android.os.Vibrator;

/**
 * 闹钟响铃时的震动
 */
public class AlarmVibrator {
    /**
     * The values are milliseconds: 500 off, then 500 on.
     */
    private static final long[] PATTERN = {500, 500};

    private final Context mContext;
    private Vibrator mVibrator;

    public AlarmVibrator(Context context) {
        mContext = context;
    }

    public void initialize() {
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        if (mVibrator != null) {
            // Repeat index 0 loops the whole pattern until cancel is called.
            mVibrator.vibrate(PATTERN, 0);
        }
    }

    public void stop() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
