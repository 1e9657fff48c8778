/*
 * Keeps the calendar widget of WnlProvider current. Each update builds a fresh RemoteViews with
 * the clock, date and weekday, the day's yi and ji strings from DbZodiac, and the lunar month and
 * day. It adds the located city's current weather, then pushes the result to all placed widget
 * instances. A Timer started in onCreate with no delay calls updateViews every 10 seconds on its
 * own thread, and every start command also calls it. On Android O and later each start command
 * promotes the service to the foreground. onDestroy cancels the timer so no tick runs after the
 * service ends.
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
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.lormelia.core.R;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetServiceWnl extends Service {
    /**
     * Set only between onCreate and onDestroy.
     */
    private Timer mTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        mTimer = new Timer();
        // The period is 1000 * 10 = 10,000 ms, so the HH:mm clock text lags the real minute change
        // by at most about 10 seconds.
        mTimer.schedule(new MyTimerTask(), 0,  1000 * 10);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, MyNotifyUtil.createNotification(this, AppUtils.getAppName(this), "万年历小部件"));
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

    private void updateViews() {
        // One try covers the whole update: an exception from setRemoteViews skips the weather fill
        // and the push, so the widget keeps its previous content for that tick.
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            RemoteViews viewWnl = new RemoteViews(getPackageName(), R.layout.widget_wnl);
            setRemoteViews(this, viewWnl);
            // Runs after the date fields. A weather failure is caught inside updateWeatherUI, so
            // the date and lunar fields are still pushed.
            updateWeatherUI(viewWnl);
            ComponentName componentNameWnl = new ComponentName(getApplicationContext(), WnlProvider.class);
            appWidgetManager.updateAppWidget(componentNameWnl, viewWnl);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setRemoteViews(Context mContext, RemoteViews remoteViews) {
        // One Calendar snapshot feeds every date field, so the time, date, yi and ji, and lunar
        // values all refer to the same instant.
        Calendar startCalendar = Calendar.getInstance();
        int year = startCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March (2) becomes 3 here for DbZodiac and Lauar.
        int month = startCalendar.get(Calendar.MONTH) + 1;
        int day = startCalendar.get(Calendar.DAY_OF_MONTH);
        String time = TimeUtils.formatDate(startCalendar.getTime(),"HH:mm");
        String gdate = TimeUtils.formatDate(startCalendar.getTime(),"MM月dd日");
        String week = TimeUtils.getWeekOfDate(startCalendar.getTime());
        remoteViews.setTextViewText(R.id.tv_time, time);
        // Date text is the MM月dd日 form followed by a space and the weekday name.
        remoteViews.setTextViewText(R.id.tv_date, gdate + " " + week);

        String yi = "无";
        String ji = "无";
        ZodiacInfo yiJi = DbZodiac.getZodiacYiJi(mContext, year, month, day);
        if (yiJi != null) {
            // A null or empty entry shows 无, the same text used when no record exists for the day.
            yi = (yiJi.getYi() == null || yiJi.getYi().equals("")) ? "无" : yiJi.getYi();
            ji = (yiJi.getJi() == null || yiJi.getJi().equals("")) ? "无" : yiJi.getJi();
        }
        remoteViews.setTextViewText(R.id.tv_huangli_yi, yi);
        remoteViews.setTextViewText(R.id.tv_huangli_ji, ji);

        ChineseCalendar chineseCalendar = new ChineseCalendar(startCalendar.getTime());
        // lunar date fields 802 and 803 of ChineseCalendar
        String chineseMonth = chineseCalendar.getChinese(802);
        // The two parts are joined without a separator and shown after the 农历 prefix.
        chineseMonth = chineseMonth + chineseCalendar.getChinese(803);
        // The day text comes from Lauar, not from the ChineseCalendar instance used for the month.
        String chineseDay = Lauar.getSimpeLunar(year, month, day);
        remoteViews.setTextViewText(R.id.tv_lun_date, "农历 " + chineseMonth);
        remoteViews.setTextViewText(R.id.tv_huangli, chineseDay);

        Intent intent_wnl = new Intent();
        // The activity is named by a string, so it is resolved when the click fires rather than
        // checked at compile time.
        intent_wnl.setClassName(mContext, "com.lormelia.xcalendar.ui.activity.SplashActivity");
        intent_wnl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this intent and
        // refreshes it on every tick.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent_wnl, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.root_view, pi);
    }

    private void updateWeatherUI(RemoteViews remoteViews) {
        try {
            CityInfo mCityInfo = WeatherUtils.getLbsCity();
            // With no located city, neither the city name nor the weather is written, and those
            // views keep their layout defaults.
            if (mCityInfo == null) {
                return;
            }
            String cityName = mCityInfo.city;
            WeatherInfo mWeatherInfo = mCityInfo.getWeatherInfo();
            // A non-null, non-empty district name takes precedence over the city name.
            cityName = (mCityInfo.district == null || mCityInfo.district.equals("")) ? cityName : mCityInfo.district;
            remoteViews.setTextViewText(R.id.tv_city, cityName);

            if (mWeatherInfo != null) {
                WeatherRealTimeInfo weatherRealTime = mWeatherInfo.realTime;
                if (weatherRealTime != null) {
                    remoteViews.setTextViewText(R.id.weather_condition, weatherRealTime.weather);
                    // The icon is chosen from the same current condition text shown beside it.
                    int resId = WeatherUtils.getColorCondIconDrawableId(weatherRealTime.weather);
                    remoteViews.setImageViewResource(R.id.iv_weather, resId);
                    // For example, condition X at 18 degrees gives "X·18°".
                    String text = weatherRealTime.weather + "·" + weatherRealTime.tempCurrent + "°";
                    remoteViews.setTextViewText(R.id.tv_weather, text);
                    String humidity = "空气湿度 " + weatherRealTime.humidity + "%";
                    remoteViews.setTextViewText(R.id.tv_aqi, humidity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Runs on the Timer's background thread on every tick.
     */
    private final class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            updateViews();
        }
    }
}
