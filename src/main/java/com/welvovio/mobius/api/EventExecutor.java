/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread. One
 * eagerly created instance is shared by the whole process.
 */
package com.welvovio.mobius.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台单线程上执行上报任务
 */
public class EventExecutor {
    private static final EventExecutor INSTANCE = new EventExecutor();
    /**
     * With a single thread, tasks stay ordered, but one slow task delays every task queued after
     * it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static EventExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
