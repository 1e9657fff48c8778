/*
 * Drives the weather home-screen widget: each update starts WidgetServiceWeather, and removing the
 * last widget stops it.
 */
package com.lormelia.core.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * 天气桌面小部件：由 WidgetServiceWeather 刷新
 */
public class WeatherProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // startForegroundService allows the start from the background on Android 8 and later; the
        // service must then call startForeground quickly or the system stops it.
        ContextCompat.startForegroundService(context, new Intent(context, WidgetServiceWeather.class));
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled fires when the last widget instance is removed, so the service stops only
        // when no weather widget remains.
        context.stopService(new Intent(context, WidgetServiceWeather.class));
    }
}
