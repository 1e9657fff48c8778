/*
 * Keeps the weather home-screen widget current: it reads the located city's cached weather through
 * WeatherUtils and writes the city name, current conditions and a three-day forecast into a fresh
 * RemoteViews. It then pushes that to every placed instance of WeatherProvider. updateViews runs
 * once in onCreate, again at once and then every 30 minutes on a Timer thread, and on each start
 * command. On Android O and later each start command also raises the service to the foreground.
 * The timer is the only shared state, and onDestroy cancels it so no update runs after the service
 * ends.
 */
package com.lormelia.core.calendar.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.lormelia.core.R;
import com.lormelia.core.weather.WeatherActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 天气小部件
 */
public class WidgetServiceWeather extends Service {

    /**
     * Created in onCreate and cancelled in onDestroy; it is null before creation and after
     * destruction.
     */
    private Timer mTimer;
    /**
     * Runs on the Timer's own background thread, so each scheduled updateViews runs off the main
     * thread.
     */
    private final class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            updateViews();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With the zero initial delay below, the widget gets two updates right after creation: one
        // on this thread and one on the timer thread.
        updateViews();
        mTimer = new Timer();
        // The period is 1000 * 60 * 30 = 1,800,000 ms, a refresh every 30 minutes.
        mTimer.schedule(new MyTimerTask(), 0, 1000 * 60 * 30);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 (O), a service started with startForegroundService must call
            // startForeground soon after, with a notification that has a channel and an icon.
            // WidgetServiceWnl also uses notification id 1.
            startForeground(1, MyNotifyUtil.createNotification(this, AppUtils.getAppName(this), "天气小部件"));
        }
        updateViews();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    private void updateViews() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // A new RemoteViews is built from the layout every time, so any view not set below shows
        // the layout's default content rather than the last pushed value.
        RemoteViews viewWeather = new RemoteViews(getPackageName(), R.layout.widget_weather);
        setRemoteViews(this, viewWeather);
        ComponentName componentNameWeather = new ComponentName(getApplicationContext(), WeatherProvider.class);
        // Updating by ComponentName replaces the views of all placed instances of this provider at
        // once, and it runs even when setRemoteViews set nothing.
        appWidgetManager.updateAppWidget(componentNameWeather, viewWeather);
    }

    private void setRemoteViews(Context mContext, RemoteViews remoteViews) {
        try {
            CityInfo mCityInfo = WeatherUtils.getLbsCity();
            // Without a located city the method returns, and the widget is pushed with layout
            // defaults.
            if (mCityInfo == null) {
                return;
            }
            WeatherInfo mWeatherInfo = mCityInfo.getWeatherInfo();
            if (mWeatherInfo != null) {
                String city = mCityInfo.getTitle();
                remoteViews.setTextViewText(R.id.tv_city, city);
                updateWeatherUI(mWeatherInfo, remoteViews);
                Intent intent_weather = new Intent(mContext, WeatherActivity.class);
                intent_weather.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates,
                // replacing its intent data rather than adding new ones.
                PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent_weather, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.root_view, pi);
            }
        } catch (Exception e) {
            // Any failure is printed here, and updateViews still pushes whatever views were filled
            // before it.
            e.printStackTrace();
        }
    }

    private void updateWeatherUI(WeatherInfo mWeatherInfo, RemoteViews remoteViews) {
        try {
            WeatherRealTimeInfo realTime = mWeatherInfo.realTime;
            if (realTime != null) {
                remoteViews.setTextViewText(R.id.weather_condition, realTime.weather);
                remoteViews.setTextViewText(R.id.weather_temprature, realTime.tempCurrent + "°");
                // Direction and speed are concatenated with no separator between them.
                String info = realTime.windDirc + realTime.windSpeed;
                remoteViews.setTextViewText(R.id.weather_wind, info);
                info = "空气湿度 " + realTime.humidity + "%";
                remoteViews.setTextViewText(R.id.weather_aqi, info);
            }
            List<WeatherDayInfo> dayList = mWeatherInfo.dayList;
            // Indexes 2, 3 and 4 of dayList feed forecast slots 1, 2 and 3; entries 0 and 1 are
            // not shown. If the list has fewer than five entries, get throws, the catch below ends
            // the method, and the slots already filled stay set.
            for (int i = 2; i < 5; i++) {
                WeatherDayInfo day = dayList.get(i);
                // For example, a condition X with min 3 and max 11 gives "X.3°/11° " with a
                // trailing space.
                String forecast = day.weatherStart + "." + day.tempMin + "°/" + day.tempMax + "° ";
                // The icon is chosen from the day's starting condition text, the same text shown
                // in the forecast string.
                int forecastIconResId = WeatherUtils.getColorCondIconDrawableId(day.weatherStart);
                if (i == 2) {
                    remoteViews.setTextViewText(R.id.weather_forecast_date_1, WeatherUtils.prettyDate(day.date));
                    remoteViews.setTextViewText(R.id.weather_forecast_cond_1, forecast);
                    remoteViews.setImageViewResource(R.id.weather_forecast_img_1, forecastIconResId);
                } else if (i == 3) {
                    remoteViews.setTextViewText(R.id.weather_forecast_date_2, WeatherUtils.prettyDate(day.date));
                    remoteViews.setTextViewText(R.id.weather_forecast_cond_2, forecast);
                    remoteViews.setImageViewResource(R.id.weather_forecast_img_2, forecastIconResId);
                } else if (i == 4) {
                    remoteViews.setTextViewText(R.id.weather_forecast_date_3, WeatherUtils.prettyDate(day.date));
                    remoteViews.setTextViewText(R.id.weather_forecast_cond_3, forecast);
                    remoteViews.setImageViewResource(R.id.weather_forecast_img_3, forecastIconResId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
