// Stand-in for the AdView ad SDK (com.kuaiyou.open.AdManager), an ad service: its managers load no ad and
// report that through the listener's failure callback.
package com.kuaiyou.open;

import android.os.Handler;
import android.os.Looper;

public class AdManager {
    static final String NO_AD = "no ad: the ad service is not available in this build";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static InstlManager createInstlAd() {
        return new InstlManager();
    }

    public static SpreadManager createSpreadAd() {
        return new SpreadManager();
    }

    public static NativeManager createNativeAd() {
        return new NativeManager();
    }

    /** Runs r on the main thread later, so a listener set right after the load call still hears of it. */
    static void later(Runnable r) {
        MAIN.post(r);
    }
}
