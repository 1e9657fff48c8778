/*
 * Static helpers around the current app and system intents: label, package name and version from
 * PackageManager, an installed-package check, and actions opening the SMS composer, a rating
 * dialog leading to the market page and a share popup. Activity launches go through start, which
 * adds a new-task flag for non-Activity contexts and shows a toast when no app can handle the
 * intent.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;

/**
 * 应用信息相关
 */
public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Missing package info gives 0 rather than throwing.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both missing package info and a null versionName give an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Returns null on NameNotFoundException so the callers above can fall back.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Presence is decided by whether the lookup throws; on Android 11 and later, packages not
     * visible to this app also report false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开系统短信编辑页
     */
    public static void openIntentSms(Context context, String phone, String body) {
        // A null phone gives a smsto URI with no recipient for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", body);
        start(context, intent, "未找到短信应用");
    }

    /**
     * 去应用市场评分
     */
    public static void showAppScoreDialog(Context context) {
        // The market URI names this app's own package; without a market app, start shows the toast
        // instead.
        new AlertDialog.Builder(context)
                .setTitle("给个好评")
                .setMessage("觉得好用的话，去应用市场给我们打个分吧！")
                .setPositiveButton("去评分", (d, w) -> start(context,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())), "未找到应用市场"))
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 分享面板（微信、朋友圈、QQ、微博），点选后分享文本
     */
    public static void showShareDialog(Context context, String text) {
        // The context must be an Activity, otherwise the cast throws ClassCastException.
        PopupMenuShare share = new PopupMenuShare(((Activity) context).getWindow().getDecorView());
        // The clicked item is ignored; shareText receives only the text.
        share.setOnPopupWindowClickListener(item -> share.shareText(text));
        share.show();
    }

    private static void start(Context context, Intent intent, String failTip) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MToast.showShort(context, failTip);
        }
    }
}
