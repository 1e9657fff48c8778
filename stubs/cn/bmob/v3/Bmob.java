// Stand-in for the Bmob cloud SDK's entry point (cn.bmob.v3.Bmob): initialize() only remembers the
// application context; the data lives in the local store (BmobStore) instead of the vendor's servers.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
    private static Context sContext;

    public static void initialize(Context context, String appKey) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
