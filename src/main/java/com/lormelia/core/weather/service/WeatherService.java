/*
 * Background service that refreshes weather for every saved city and then announces the result.
 * onStartCommand goes to the foreground on API 26+ and starts one refresh unless one is already
 * running. refresh sends a request per city and counts outstanding replies in mPending. Each
 * reply, success or error, goes through onCityDone, and when the count reaches zero, or the
 * timeout runnable fires first, finish posts a WeatherDataEvent for the location or first city,
 * asks the home-screen widgets to update, and stops the service.
 */
package com.lormelia.core.weather.service;

import android.app.Notification;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.lormelia.core.calendar.widget.WeatherProvider;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 后台刷新已添加城市的天气：逐个请求并保存，全部完成后通知天气卡片和桌面小部件，然后停止。
 */
public class WeatherService extends Service {

    /**
     * Notification id for the foreground notification shown while updating.
     */
    private static final int NOTIFY_ID = 1002;
    /** 请求没有全部返回时，最多等待这么久 */
    private static final long TIMEOUT = 60 * 1000;

    /**
     * Main-thread handler used only to schedule and cancel the timeout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Timeout task: runs the same finish path as a normal completion, so events and the widget
     * update still happen when some replies never come.
     */
    private final Runnable mStopTask = this::finish;
    /**
     * Guards against overlapping refreshes when onStartCommand is called again while a refresh is
     * in progress; cleared in onDestroy.
     */
    private boolean mRunning = false;
    /**
     * Number of city requests still awaiting a reply; set to the list size before any request is
     * sent.
     */
    private int mPending;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 26+ a service started in the background must call startForeground, so a channel
        // and notification are created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "天气更新服务";
            MyNotifyUtil.createNotificationChannel(this, channelName);
            Notification notification = MyNotifyUtil.createNotification(this, AppUtils.getAppName(this), "正在更新天气");
            startForeground(NOTIFY_ID, notification);
        }
        if (!mRunning) {
            mRunning = true;
            refresh();
        }
        // The service is not restarted if the system kills it; the next explicit start triggers a
        // new refresh.
        return START_NOT_STICKY;
    }

    private void refresh() {
        List<CityInfo> list = WeatherUtils.getCityList();
        if (list == null || list.isEmpty()) {
            // With no saved cities there is nothing to request, so finish runs at once and still
            // notifies listeners and widgets.
            finish();
            return;
        }
        mPending = list.size();
        // Timeout is armed before the requests go out, so even a callback that never fires cannot
        // keep the service alive past 60 seconds.
        mHandler.postDelayed(mStopTask, TIMEOUT);
        for (final CityInfo city : list) {
            ApiWeather.getWeatherInfo(this, city.cityCode, new ApiDataCallback<WeatherInfo>() {
                @Override
                public void onSuccess(WeatherInfo data) {
                    // A reply without realTime data is not saved, but it still counts as done so
                    // the countdown can finish.
                    if (data != null && data.realTime != null) {
                        city.setWeatherInfo(data);
                        WeatherUtils.updateCity(city);
                    }
                    onCityDone();
                }

                @Override
                public void onError(int code, String msg) {
                    onCityDone();
                }
            });
        }
    }

    private void onCityDone() {
        // Counts down one reply; e.g. 3 cities finish on the third call, whether each reply
        // succeeded or failed.
        if (--mPending <= 0) {
            finish();
        }
    }

    private void finish() {
        // Cancels the timeout so finish does not run a second time after a normal completion.
        mHandler.removeCallbacks(mStopTask);
        // Picks the city to announce: the location-based city if present, otherwise the first
        // saved city; with neither, no event is posted.
        CityInfo city = WeatherUtils.getLbsCity();
        if (city == null) {
            List<CityInfo> list = WeatherUtils.getCityList();
            city = list == null || list.isEmpty() ? null : list.get(0);
        }
        if (city != null) {
            EventBus.getDefault().post(new WeatherEvent.WeatherDataEvent(city));
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        if (manager != null) {
            ComponentName provider = new ComponentName(this, WeatherProvider.class);
            int[] ids = manager.getAppWidgetIds(provider);
            // The update broadcast is sent only when at least one WeatherProvider widget is
            // placed; it names the provider component and every widget id.
            if (ids != null && ids.length > 0) {
                Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                update.setComponent(provider);
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                sendBroadcast(update);
            }
        }
        // Stopping triggers onDestroy, which also resets mRunning so a later start can refresh
        // again.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Removes a pending timeout so it cannot run finish on a destroyed service.
        mHandler.removeCallbacks(mStopTask);
        mRunning = false;
        super.onDestroy();
    }
}
