/*
 * Helpers that open app screens. Most of them pack their arguments into a Bundle under fixed keys
 * (type, lbs, tel, option, title, url, showShare, showClose) and pass it to Tools.openActivity
 * with the target activity class. openLogin instead fires an ACTION_VIEW intent on a URI built
 * from the package name.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.ui.AgreementActivity;
import com.dravovo.mdroid.ui.AgreementDialogActivity;
import com.dravovo.mdroid.ui.PermissionDialogActivity;
import com.dravovo.mdroid.ui.WebActivity;

/**
 * 页面工具类
 */
public class PageUtils {

    public static void openAgreement(Context mContext, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // Only type 1 opens AgreementActivity with the bundle; any other value opens
        // MBaseConstants.PrivacyUrl in WebActivity, titled with the app name, with showShare and
        // showClose false, and the type bundle is not passed.
        if (type == 1) {
            Tools.openActivity(mContext, AgreementActivity.class, bundle);
        } else {
            openWebActivity(mContext, MBaseConstants.PrivacyUrl, AppUtils.getAppName(mContext), false, false);
        }
    }

    public static void openLogin(Context mContext) {
        Uri uri = Uri.parse("android://" + AppUtils.getAppPackageName(mContext) + "/user/login");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity Context, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void showAgreementDialog(Context mContext, boolean lbs, boolean tel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("lbs", lbs);
        bundle.putBoolean("tel", tel);
        Tools.openActivity(mContext, AgreementDialogActivity.class, bundle);
    }

    public static void showPermissionDialog(Context mContext, int option, boolean lbs, boolean tel) {
        Bundle bundle = new Bundle();
        // option is sent alongside the same lbs and tel flags that showAgreementDialog uses.
        bundle.putInt("option", option);
        bundle.putBoolean("lbs", lbs);
        bundle.putBoolean("tel", tel);
        Tools.openActivity(mContext, PermissionDialogActivity.class, bundle);
    }

    public static void openWebActivity(Context mContext, String url, String title, boolean showShare, boolean showClose) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("showShare", showShare);
        bundle.putBoolean("showClose", showClose);

        Tools.openActivity(mContext, WebActivity.class, bundle);
    }
}
