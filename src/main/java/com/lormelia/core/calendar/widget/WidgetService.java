/*
 * A background service that redraws two home-screen widgets: a weather widget for WeatherProvider
 * and a calendar-and-almanac widget for WnlProvider. Each call to updateViews builds new
 * RemoteViews for both widgets and pushes them whole through AppWidgetManager. Weather comes from
 * the city that WeatherUtils.getLbsCity returns. The date, the suit and avoid lists and the lunar
 * text come from Calendar, DbZodiac, ChineseCalendar and Lauar. updateViews runs on create, on
 * every start command and on every Timer tick. onCreate starts ticks every 10 s, each
 * onStartCommand replaces them with ticks every 1 s, and onDestroy stops them.
 */
package com.lormelia.core.calendar.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.lormelia.core.R;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;
import com.lormelia.core.weather.WeatherActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetService extends Service {

    /**
     * Only one Timer is live at a time: it is replaced in onStartCommand and cancelled in
     * onDestroy.
     */
    private Timer mTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Draws once straight away; the timer below also starts with zero delay, so it adds
        // another draw at once.
        updateViews();

	// Repeats every 10000 ms until onStartCommand replaces the timer.
	mTimer = new Timer();
        // schedule task
	mTimer.schedule(new MyTimerTask(), 0, 10000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateViews();
	 
	// The old timer is cancelled so its ticks do not stack with the new ones, and a cancelled
	// Timer cannot schedule again, which is why a new one is made.
	if (mTimer != null)
	    mTimer.cancel();
	mTimer = new Timer();

        // schedule task
	mTimer.schedule(new MyTimerTask(), 0, 1000);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the main thread from lifecycle calls and on the Timer's own thread from MyTimerTask.
     */
    private void updateViews() {
        updateWeatherViews();
        updateZodiacViews();
    }

    private void updateWeatherViews() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());

        RemoteViews widget = new RemoteViews(this.getPackageName(), R.layout.widget_weather);
        setWeatherRemoteViews(this, widget);
        // Pushing by ComponentName replaces the views of every placed instance of that provider.
        appWidgetManager.updateAppWidget(new ComponentName(this.getApplicationContext(), WeatherProvider.class), widget);
    }

    /**
     * 设置天气相关的view
     */
    private void setWeatherRemoteViews(Context mContext, RemoteViews widget) {
        CityInfo cityInfo = WeatherUtils.getLbsCity();
        // Without a city, the method returns before the click intent is set, so the pushed views
        // hold only the layout defaults.
        if (cityInfo == null)
            return;
        WeatherInfo mWeatherInfo = cityInfo.getWeatherInfo();

        String city = cityInfo.city;
        // A non-empty district is shown in place of the city name.
        if (cityInfo.district != null && !cityInfo.district.equals(""))
            city = cityInfo.district;

        // 城市
        widget.setTextViewText(R.id.tv_city, city);
        // 当前温度
        updateWeatherUI(mWeatherInfo, widget);
        Intent intent = new Intent(mContext, WeatherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // refreshes and updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        widget.setOnClickPendingIntent(R.id.root_view, pendingIntent);
    }

    private void updateWeatherUI(WeatherInfo mWeatherInfo, RemoteViews widget) {
        try {
            WeatherRealTimeInfo realTimeInfo = mWeatherInfo.realTime;

            if (realTimeInfo != null) {
                widget.setTextViewText(R.id.weather_condition, realTimeInfo.weather);
                widget.setTextViewText(R.id.weather_temprature, realTimeInfo.tempCurrent + "°");
                widget.setTextViewText(R.id.weather_wind, realTimeInfo.windDirc + realTimeInfo.windSpeed);
                widget.setTextViewText(R.id.weather_aqi, "空气湿度 " + realTimeInfo.humidity + "%");
            }
            List<WeatherDayInfo> dayInfos = mWeatherInfo.dayList;
            // Forecast entries 2, 3 and 4 go to slots 1, 2 and 3. If the list has fewer than five
            // entries, the first missing index throws, the exception is caught, and the slots
            // already filled stay filled.
            for (int i = 2; i < 5; i++) {
                WeatherDayInfo dayInfo = dayInfos.get(i);

                // For example, weatherStart "晴" with tempMin 3 and tempMax 12 gives "晴.3°/12° ".
                String forecast = dayInfo.weatherStart + "." + dayInfo.tempMin + "°/" + dayInfo.tempMax + "° ";
                int iconId = WeatherUtils.getColorCondIconDrawableId(dayInfo.weatherStart);
                if (i == 2) {
                    widget.setTextViewText(R.id.weather_forecast_date_1, WeatherUtils.prettyDate(dayInfo.date));
                    widget.setTextViewText(R.id.weather_forecast_cond_1, forecast);
                    widget.setImageViewResource(R.id.weather_forecast_img_1, iconId);
                } else if (i == 3) {
                    widget.setTextViewText(R.id.weather_forecast_date_2, WeatherUtils.prettyDate(dayInfo.date));
                    widget.setTextViewText(R.id.weather_forecast_cond_2, forecast);
                    widget.setImageViewResource(R.id.weather_forecast_img_2, iconId);
                } else if (i == 4) {
                    widget.setTextViewText(R.id.weather_forecast_date_3, WeatherUtils.prettyDate(dayInfo.date));
                    widget.setTextViewText(R.id.weather_forecast_cond_3, forecast);
                    widget.setImageViewResource(R.id.weather_forecast_img_3, iconId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateZodiacViews() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
        RemoteViews widget = new RemoteViews(this.getPackageName(), R.layout.widget_wnl);
        setZodiacRemoteViews(this, widget);
        // Writes city and live weather into the same RemoteViews before the single push below.
        updateZodiaWeatherUI(widget);
        appWidgetManager.updateAppWidget(new ComponentName(this.getApplicationContext(), WnlProvider.class), widget);
    }

    /**
     * 设置相关的view
     */
    private void setZodiacRemoteViews(Context mContext, RemoteViews widget) {
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        // Zero-based Calendar month made one-based for DbZodiac and Lauar.
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        String mTime = TimeUtils.formatDate(calendar.getTime(), "HH:mm");
        String mDate = TimeUtils.formatDate(calendar.getTime(), "MM月dd日");
        String mWeek = TimeUtils.getWeekOfDate(calendar.getTime());

        // 时间
        widget.setTextViewText(R.id.tv_time, mTime);
        // 日期
        widget.setTextViewText(R.id.tv_date, mDate + " " + mWeek);

        // 宜忌
        ZodiacInfo zodiacInfo = DbZodiac.getZodiacYiJi(mContext, mYear, mMonth, mDay);
        // 宜
        String yi;
        // 忌
        String ji;

        // A missing record and a null or empty field both show "无".
        if (zodiacInfo != null) {
            if (zodiacInfo.getYi() != null && !zodiacInfo.getYi().equals(""))
                yi = zodiacInfo.getYi();
            else
                yi = "无";
            if (zodiacInfo.getJi() != null && !zodiacInfo.getJi().equals(""))
                ji = zodiacInfo.getJi();
            else
                ji = "无";
        } else {
            yi = "无";
            ji = "无";
        }
        widget.setTextViewText(R.id.tv_huangli_yi, yi);
        widget.setTextViewText(R.id.tv_huangli_ji, ji);

        // The getChinese(802) result is placed before the getChinese(803) result with no
        // separator, and the label gets the "农历 " prefix.
        ChineseCalendar chinMonthCal = new ChineseCalendar(calendar.getTime());
        String mongthChinese = chinMonthCal.getChinese(802);
        String chineseDate = chinMonthCal.getChinese(803);
        chineseDate = mongthChinese + chineseDate;
        // 农历
        String nongli = Lauar.getSimpeLunar(mYear, mMonth, mDay);

        widget.setTextViewText(R.id.tv_lun_date, "农历 " + chineseDate);
        widget.setTextViewText(R.id.tv_huangli, nongli);

        Intent intent = new Intent();
        // The launch target is named by a class-name string, so it is not resolved against a class
        // reference here.
        intent.setClassName(mContext, "com.lormelia.xcalendar.ui.activity.SplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        widget.setOnClickPendingIntent(R.id.root_view, pendingIntent);
    }

    private void updateZodiaWeatherUI(RemoteViews widget) {
        try {
            CityInfo cityInfo = WeatherUtils.getLbsCity();
            // With no city, this returns before any weather view is set; a null weather object or
            // another error is caught and stops the rest of this step.
            if (cityInfo == null)
                return;
            WeatherInfo mWeatherInfo = cityInfo.getWeatherInfo();

            String city = cityInfo.city;
            if (cityInfo.district != null && !cityInfo.district.equals(""))
                city = cityInfo.district;

            // 城市
            widget.setTextViewText(R.id.tv_city, city);

            WeatherRealTimeInfo realTimeInfo = mWeatherInfo.realTime;

            if (realTimeInfo != null) {
                widget.setTextViewText(R.id.weather_condition, realTimeInfo.weather);
                widget.setTextViewText(R.id.weather_temprature, realTimeInfo.tempCurrent + "°");
                widget.setTextViewText(R.id.weather_wind, realTimeInfo.windDirc + realTimeInfo.windSpeed);
                widget.setTextViewText(R.id.weather_aqi, "空气湿度 " + realTimeInfo.humidity + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks, so updateViews is not called from the timer after
        // destruction.
        if (mTimer != null)
            mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * 定时器
     */
    private final class MyTimerTask extends TimerTask {
        /**
         * TimerTask.run runs on the Timer's background thread, not on the main thread.
         */
        @Override
        public void run() {
            updateViews();
        }
    }
}
