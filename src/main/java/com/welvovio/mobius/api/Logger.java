/*
 * Thin wrapper over android.util.Log: error passes straight to Log.e, and log joins its arguments
 * into one debug line.
 */
package com.welvovio.mobius.api;

import android.util.Log;

public class Logger {

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void log(String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        // Each argument goes through StringBuilder.append(Object), so null prints as "null". For
        // example, log("T", "a", 1) logs "a 1" once trim removes the trailing space.
        for (Object arg : args) {
            sb.append(arg).append(' ');
        }
        Log.d(tag, sb.toString().trim());
    }
}
