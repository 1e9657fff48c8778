/*
 * Lets l() run on whatever thread runs FutureTask N and delivers its result to onPostExecute on
 * the main thread. Callable M applies priority O, then calls l(). When N finishes, its done()
 * takes the result and posts it as message 1 to handler x. x calls onPostExecute and then sets
 * state L to b.W. Nothing here runs N, so a caller must run it.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Description: 类似Asynctask 的后台线程操作，l() 在后台线程执行，结果交给主线程的 onPostExecute()
 */
public abstract class c<Params, Progress, Result> {
    volatile int L = b.U;
    /**
     * Handed to Process.setThreadPriority when M runs, so it affects whichever thread runs N.
     */
    int O = 5;

    Params[] P;

    static final class a_2<Data> {
        final c S;
        final Data[] T;

        a_2(c owner, Data... data) {
            this.S = owner;
            this.T = data;
        }
    }

    Handler x = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public final void handleMessage(Message msg) {
            a_2 result = (a_2) msg.obj;
            if (msg.what == 1){
                result.S.onPostExecute(result.T[0]);
                result.S.L = b.W;
                // Dropping obj releases the wrapper and result once they are delivered.
                msg.obj = null;
            }
        }
    };

    /**
     * @return 后台线程中执行的具体操作
     */
    protected abstract Result l();

    /**
     * 在 l() 之后调用，运行在 handler 的主线程中
     */
    protected void onPostExecute(Result result) {
    }

    final d<Params, Result> M = new d<Params, Result>() {
        @Override
        public final Result call(){
            Process.setThreadPriority(O);
            return l();
        }
    };

    final FutureTask<Result> N = new FutureTask<Result>(M) {
        @Override
        protected final void done() {
            Result result = null;
            try {
                // done() runs only after completion, so get() does not block here; if l() throws
                // or the task is cancelled, the exception is printed and null is still posted to
                // onPostExecute.
                result = get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = new a_2<Result>(c.this, result);
            x.sendMessage(msg);
        }
    };

    /**
     * 任务状态
     */
    public static final class b {
        /**
         * Indicates that the task has not been executed yet.
         */
        public static final int U = 1;

        public static final int V = 2;

        /**
         * Indicates that the task has finished.
         */
        public static final int W = 3;

        private static final int[] X = {1, 2, 3};

        public static int[] m() {
            return X.clone();
        }

        protected b() {
        }
    }

    abstract static class d<Params, Result> implements Callable<Result> {
        int priority = 10;
        Params[] Y;

        private d() {
        }
    }

    abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {
        int priority;

        public c_2(d callable) {
            super(callable);
            // Copies the callable's priority field, which d sets to 10 unless changed.
            priority = callable.priority;
        }
    }
}
