/*
 * Application subclass that prepares process-wide state in onCreate: it stores itself as the
 * global context, initialises xUtils and PrefsUtil, reads the lowercased channel from manifest
 * meta-data and opens the local database. The static helpers then serve the rest of the app: a
 * lazily created shared Gson, a theme color and the logged-in user both persisted through
 * PrefsUtil, and an in-memory remote switch. The preference-backed getters rely on PrefsUtil.init
 * having run in onCreate first.
 */
package com.dravovo.mdroid;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.google.gson.Gson;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 基础Application：全局上下文、本地数据库、Gson、主题色、登录用户、渠道与远程开关
 */
public class MBaseAppData extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static Context globalContext;
    /**
     * Stays null if x.getDb throws DbException, because the catch below only logs it.
     */
    public static DbManager db;
    /**
     * 渠道（小写），取自 manifest 的 meta-data UMENG_CHANNEL
     */
    public static String APPCHANNEL = "";
    public static boolean isAlmanac = false;

    private static final String KEY_THEME_COLOR = "sp_key_theme_color";
    private static final String KEY_USER_INFO = "sp_key_my_userinfo";
    /**
     * Returned by getThemeColor until setThemeColor stores another value.
     */
    private static final int DEFAULT_THEME_COLOR = Color.parseColor("#1E88E5");

    private static Gson mGson;
    private static UserInfo mUserInfo;
    /**
     * Not persisted: it is false in every new process until setHuaWeiParams is called.
     */
    private static boolean mHuaWeiParams = false;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
        // xUtils must be initialised before x.getDb below, and PrefsUtil before any static helper
        // here reads preferences.
        x.Ext.init(this);
        PrefsUtil.init(this);
        // Yields an empty string when the meta-data key is absent or the lookup fails.
        APPCHANNEL = readChannel();
        try {
            // Database version 1 with transactions allowed; a failure is only logged.
            db = x.getDb(new DbManager.DaoConfig()
                    .setDbName("mdroid.db")
                    .setDbVersion(1)
                    .setAllowTransaction(true));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private String readChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // The value is lowercased, e.g. a manifest value HuaWei is stored as huawei.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL")).toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Gson getGson() {
        // Created on first use and reused by every later call.
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    public static int getThemeColor() {
        return PrefsUtil.getInt(KEY_THEME_COLOR, DEFAULT_THEME_COLOR);
    }

    public static void setThemeColor(int color) {
        PrefsUtil.setInt(KEY_THEME_COLOR, color);
    }

    /**
     * 当前登录用户，未登录返回null
     */
    public static UserInfo getMyUserInfo() {
        // Preferences are read only while the cache is empty. An empty stored string (logged out)
        // or JSON that fails to parse leaves the result null, and the read is retried on the next
        // call.
        if (mUserInfo == null) {
            String json = PrefsUtil.getString(KEY_USER_INFO);
            if (!json.equals("")) {
                try {
                    mUserInfo = getGson().fromJson(json, UserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mUserInfo;
    }

    /**
     * 保存登录用户，null 表示退出登录
     */
    public static void setMyUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        // Cache and stored JSON change together; null stores an empty string, which getMyUserInfo
        // reads as logged out.
        PrefsUtil.setString(KEY_USER_INFO, userInfo == null ? "" : getGson().toJson(userInfo));
    }

    public static boolean isLogin() {
        return getMyUserInfo() != null;
    }

    /**
     * 远程参数：本渠道是否开启推广内容（进程内缓存）
     */
    public static boolean getHuaWeiParams() {
        return mHuaWeiParams;
    }

    public static void setHuaWeiParams(boolean show) {
        mHuaWeiParams = show;
    }

    /**
     * 测算类内容跟随渠道开关
     */
    public static boolean showZodiaParams() {
        // Returns the same in-memory switch as getHuaWeiParams.
        return getHuaWeiParams();
    }
}
