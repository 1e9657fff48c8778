/*
 * Opens the paystub screen with a VIEW intent whose URI is built from the app's own package name
 * followed by /wage/paystub.
 */
package com.lormelia.core.work;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dravovo.mdroid.tools.AppUtils;

public class WorkUtils {

    /**
     * 打开工资条
     */
    public static void openPaystub(Context mContext) {
        Uri uri = Uri
                .parse("android://" + AppUtils.getAppPackageName(mContext) + "/wage/paystub");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
