/*
 * Checks runtime permissions and sorts the result into three callbacks. checkMorePermissions and
 * onRequestMorePermissionsResult both run dispatch, which reads the current grant state again
 * rather than any result arrays. requestMorePermissions asks only for permissions not yet granted.
 * The calls fit together as check, then request after a refusal, then pass the same list to the
 * result method from the Activity's result handler.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、请求及请求结果处理
 */
public class PermissionUtils {

    public interface PermissionCheckCallBack {
        /** 权限均已授予 */
        void onHasPermission();

        /** 有权限被拒绝，但仍可再次申请 */
        void onUserHasAlreadyTurnedDown(String... permission);

        /** 有权限被拒绝且不再询问（或从未申请过） */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    public static void checkMorePermissions(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        dispatch(context, permissions, callBack);
    }

    public static void requestMorePermissions(Context context, String[] permissions, int requestCode) {
        List<String> denied = getDenied(context, permissions);
        // Nothing is requested when everything is granted or the context is not an Activity,
        // because the system request needs an Activity.
        if (!denied.isEmpty() && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestMorePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        dispatch(context, permissions, callBack);
    }

    private static void dispatch(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> denied = getDenied(context, permissions);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        boolean canAsk = false;
        // The rationale check is true only for a permission refused earlier without "don't ask
        // again". It is false both for a permission never asked and for a blocked one, so those
        // two share the last callback. A non-Activity context always ends there.
        if (context instanceof Activity) {
            for (String p : denied) {
                // One permission that can still be asked is enough to report the whole denied set
                // that way.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, p)) {
                    canAsk = true;
                    break;
                }
            }
        }
        // Both refusal callbacks get only the denied permissions, in input order.
        String[] arr = denied.toArray(new String[0]);
        if (canAsk) {
            callBack.onUserHasAlreadyTurnedDown(arr);
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(arr);
        }
    }

    private static List<String> getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }
}
