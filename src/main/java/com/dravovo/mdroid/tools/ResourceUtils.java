/*
 * Looks up resource ids by type and name in the app's own package. getIdentifier returns 0 when
 * nothing matches.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;

/**
 * 按名称取资源id
 */
public class ResourceUtils {

    public static int getIdByName(Context context, String defType, String name) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static int getIdRes(Context context, String idName) {
        return getIdByName(context, "id", idName);
    }
}
