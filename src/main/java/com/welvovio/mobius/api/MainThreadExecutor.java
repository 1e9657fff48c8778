/*
 * Lazily created singleton that posts runnables to a Handler on the main looper, so they run later
 * on the UI thread in the order posted.
 */
package com.welvovio.mobius.api;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务投递到主线程
 */
public class MainThreadExecutor {
    private static MainThreadExecutor sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized ensures only one instance is created, even if several threads make the first
     * call at the same time.
     */
    public static synchronized MainThreadExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new MainThreadExecutor();
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mHandler.post(runnable);
    }
}
