/*
 * Application subclass that stores itself in globalContext once onCreate runs and hands out one
 * lazily created shared Gson instance; SharedPreKey names a key kept in shared preferences.
 */
package com.lormelia.core.weather;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

public class WeatherAppData extends Application {
    /**
     * 全局的context
     */
    public static Context globalContext;
    private static Gson mGson;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
    }

    /**
     * Builds the Gson on the first call and returns that same instance on every later call.
     */
    public static Gson getGson() {
        if (null == mGson) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * 保存在sharedPreferences中的key
     */
    public enum SharedPreKey {
        lbsCity
    }
}
