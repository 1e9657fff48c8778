/*
 * Sets the inherited globalContext in onCreate and keeps the user's fortune info in a static cache
 * backed by a JSON preference stored under myUserFortuneInfo.
 */
package com.lormelia.core;

import android.content.Context;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.model.AlarmShiftInfo;
import com.lormelia.core.model.UserFortuneInfo;

import java.util.List;

public class CoreAppData extends MBaseAppData {

    private static UserFortuneInfo mUserFortuneInfo;

    public static boolean isShiftApp = false;
    public static List<AlarmShiftInfo> alarmShiftInfoList;


    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
    }

    public static Context getInstance() {
        return globalContext;
    }

    /**
     * Updates the cache before writing the JSON, so the getter returns this same object without
     * parsing.
     */
    public static void setUserFortuneInfo(UserFortuneInfo info) {
        mUserFortuneInfo = info;
        PrefsUtil.setString("myUserFortuneInfo", getGson().toJson(info));
    }

    public static UserFortuneInfo getUserFortuneInfo() {
        if (mUserFortuneInfo == null) {
            String str = PrefsUtil.getString("myUserFortuneInfo");
            try {
                mUserFortuneInfo = getGson().fromJson(str, UserFortuneInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mUserFortuneInfo;
    }


}
