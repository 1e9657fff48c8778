/*
 * Logs under the fixed tag mdroid unless a tag is given. String.valueOf turns a null message into
 * the text null.
 */
package com.dravovo.mdroid.tools;

import android.util.Log;

/**
 * Log统一管理类
 */
public class L {

    private static final String TAG = "mdroid";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
