/*
 * Opens the system app-details settings page for a package so the user can change its permissions
 * by hand.
 */
package com.dravovo.mdroid.tools.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {

    /**
     * 打开应用详情设置页（手动开启权限）
     */
    public static void openAppDetailSettingIntent(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects which app's details page is shown.
        intent.setData(Uri.fromParts("package", packageName, null));
        // A non-Activity context needs the new-task flag to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
