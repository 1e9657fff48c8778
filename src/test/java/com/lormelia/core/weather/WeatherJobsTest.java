/*
 * Drives the weather module through its screens under Robolectric. It adds cities by search,
 * checks the pager's weather for each city, reorders and deletes in the city manager, renders
 * widgets through WeatherService and the widget services, and checks the prettyDate weekday and
 * the ApiWeather_Wnl error path. Tests that make requests first call LocalApiServer.startAndPoint.
 * idle() lets background replies arrive and their main-thread work run. The WidgetHost shadow is
 * installed only for the widget test.
 */
package com.lormelia.core.weather;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.lormelia.core.calendar.widget.WeatherProvider;
import com.lormelia.core.calendar.widget.WnlProvider;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.weather.api.ApiWeather_Wnl;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.service.WeatherService;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.devserver.LocalApiServer;
import com.lormelia.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Weather module from its entry screen, against the local stand-in server and the shipped citys.db. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    /** The home screen's widget host: a provider-wide update reaches every widget of that provider on the host's main thread. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Posting instead of updating at once means the views land only when the main looper
            // is next idled. The call goes to the id-array overload, which applies the views to
            // each widget the host created.
            new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(getAppWidgetIds(provider), views));
        }
    }

    static void idle() {
        // Eight rounds of a real 150 ms sleep followed by 500 ms of simulated main-looper time.
        // Work on other threads gets wall time to finish, and whatever it posts back is then run.
        // A single idle could come before a reply arrives.
        for (int i = 0; i < 8; i++) {
            try { Thread.sleep(150); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Opens the add screen from the manager, searches key and picks the first match; returns the result. */
    static Intent addBySearch(Activity manager, String key, String expect) {
        manager.findViewById(R.id.btn_add).performClick();
        // Robolectric records the started intent but does not launch it, so the add screen is
        // built by hand from that intent.
        Intent next = shadowOf(manager).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(WeatherCityAddActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.et_search)).setText(key);
        ListView list = add.findViewById(R.id.xListView);
        // No idle is needed: the search list is already shown right after setText.
        assertEquals(View.VISIBLE, add.findViewById(R.id.serach_layout).getVisibility());
        // The row is built straight from the adapter, so the ListView needs no layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(expect, ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        row.findViewById(R.id.layout_item).performClick();
        assertTrue(add.isFinishing());
        // A chosen city finishes the add screen. Its result intent is handed back for the caller
        // to deliver to the manager.
        return shadowOf(add).getResultIntent();
    }

    @Test
    public void addTwoCitiesSeeWeatherSwipeAndRemove() {
        LocalApiServer.startAndPoint();
        WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        idle();
        a.findViewById(R.id.title_imgv_right_icon).performClick();
        ActivityController<WeatherCityManagerActivity> mc =
                Robolectric.buildActivity(WeatherCityManagerActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        Activity m = mc.get();
        // Delivers each pick to the manager as the add screen's result, 广州 first and then 深圳, so
        // both end up in WeatherUtils' city list.
        shadowOf(m).receiveResult(new Intent(m, WeatherCityAddActivity.class), 0, addBySearch(m, "广", "广州"));
        shadowOf(m).receiveResult(new Intent(m, WeatherCityAddActivity.class), 0, addBySearch(m, "深", "深圳"));
        assertEquals(2, WeatherUtils.getCityList().size());
        mc.pause().stop().destroy(); // posts the city event: the pager reloads
        idle();

        ViewPager pager = a.findViewById(R.id.main_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page, false);
            idle();
            // ViewPager keeps one page on each side attached by default, so both pages exist, and
            // the child index is taken as the page index.
            View f = ((ViewGroup) pager).getChildAt(page);
            // The values checked on each page are the condition text, PM2.5 and index-grid count
            // from LocalApiServer's reply.
            assertEquals("占位", ((TextView) f.findViewById(R.id.w_now_cond_text)).getText().toString());
            assertEquals("0μg/m³", ((TextView) f.findViewById(R.id.w_aqi_pm25)).getText().toString());
            assertEquals(5, ((GridView) f.findViewById(R.id.w_gv_index)).getAdapter().getCount());
        }

        // a tap on the second city closes the list and turns the weather screen to its page
        pager.setCurrentItem(0, false);
        a.findViewById(R.id.title_imgv_right_icon).performClick();
        mc = Robolectric.buildActivity(WeatherCityManagerActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        m = mc.get();
        RecyclerView rv = m.findViewById(R.id.rv_list);
        // A RecyclerView makes no child views until it is measured and laid out. 2000 px of exact
        // height is room for both rows, so the view-holder lookups and getChildAt below find them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        // after a drag puts 深圳 first, 广州 is the second city
        BaseItemDraggableAdapter<?, ?> cities = (BaseItemDraggableAdapter<?, ?>) rv.getAdapter();
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        // The drag callbacks are driven directly. Moving position 0 onto 1 swaps the two cities.
        cities.onItemDragStart(first);
        cities.onItemDragMoving(first, rv.findViewHolderForAdapterPosition(1));
        cities.onItemDragEnd(first);
        rv.getChildAt(1).performClick();
        assertTrue(m.isFinishing());
        mc.pause().stop().destroy();
        idle();
        // The manager's destroy posts the city event. After the pager reloads it stands on the
        // tapped row's position, 1.
        assertEquals(1, pager.getCurrentItem());

        // remove one in edit mode
        a.findViewById(R.id.title_imgv_right_icon).performClick();
        m = Robolectric.buildActivity(WeatherCityManagerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The right title text switches the list into edit mode, where each row shows iv_del.
        m.findViewById(R.id.title_txv_right_text).performClick();
        rv = m.findViewById(R.id.rv_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        // After the earlier drag, row 0 is 深圳. Deleting it leaves 广州 only if the dragged order was
        // kept, which the next two assertions check.
        rv.getChildAt(0).findViewById(R.id.iv_del).performClick();
        assertEquals(1, WeatherUtils.getCityList().size());
        assertEquals("广州", WeatherUtils.getCityList().get(0).city);
    }

    @Test
    public void searchWithoutMatchKeepsHotCities() {
        // No server is started: the search runs on local city data, and its result is there right
        // after setText.
        Activity add = Robolectric.buildActivity(WeatherCityAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_search)).setText("无此城市");
        assertEquals(0, ((ListView) add.findViewById(R.id.xListView)).getAdapter().getCount());
        assertEquals(View.GONE, add.findViewById(R.id.serach_layout).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.hot_layout).getVisibility());
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetUpdateRendersTheLocatedCitysWeather() throws Exception {
        LocalApiServer.startAndPoint();
        // Location permission lets btn_lbs locate before adding the city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity add = Robolectric.buildActivity(WeatherCityAddActivity.class).setup().get();
        idle();
        add.findViewById(R.id.btn_lbs).performClick(); // the located city (stand-in: Beijing, 东城)
        // Start id 1 makes WeatherService fetch weather for the saved city. idle() then lets the
        // reply arrive.
        Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
        idle();

        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(add));
        // createWidget creates one widget per provider with its layout. Services started as a
        // result are drained from the application's started-service queue below.
        int weather = host.createWidget(WeatherProvider.class, R.layout.widget_weather);
        int wnl = host.createWidget(WnlProvider.class, R.layout.widget_wnl);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Only services in the widget providers' package are built. Other started services are
            // skipped.
            if (!i.getComponent().getClassName().startsWith(WnlProvider.class.getPackage().getName())) continue;
            ServiceController<? extends Service> sc = Robolectric.buildService(
                    Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create();
            // the timer's first refresh runs at once on its own thread: wait it out, then stop the timer (it
            // would outlive the test) so that the start command's refresh does not race it
            Timer t = ReflectionHelpers.getField(sc.get(), "mTimer");
            CountDownLatch ran = new CountDownLatch(1);
            // A Timer runs its tasks one at a time on a single thread. The probe therefore runs
            // only after the first refresh has finished, and await returns once the timer thread
            // gets to it.
            t.schedule(new TimerTask() { public void run() { ran.countDown(); } }, 50);
            ran.await();
            t.cancel();
            sc.startCommand(0, 1);
            // startCommand must put the service in the foreground with a notification on a
            // channel. The service class name is the failure message.
            assertNotNull(i.getComponent().getClassName(), shadowOf(sc.get()).getLastForegroundNotification().getChannelId());
        }
        idle();
        // getViewFor returns the view built from the RemoteViews that WidgetHost applied to that
        // widget id.
        View w = host.getViewFor(weather);
        assertEquals("东城", ((TextView) w.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("占位", ((TextView) w.findViewById(R.id.weather_condition)).getText().toString());
        assertNotEquals("", ((TextView) w.findViewById(R.id.weather_forecast_date_3)).getText().toString());
        View n = host.getViewFor(wnl);
        assertEquals("东城", ((TextView) n.findViewById(R.id.tv_city)).getText().toString());
        assertTrue(((TextView) n.findViewById(R.id.tv_lun_date)).getText().toString().startsWith("农历 "));
        // The calendar widget's root must carry a click handler set through its RemoteViews.
        assertTrue(n.findViewById(R.id.root_view).hasOnClickListeners());
    }

    /** Weekday names follow the date whatever day the locale's week starts on. */
    @Test
    public void prettyDateNamesTheWeekdayOnMondayFirstLocales() {
        Locale before = Locale.getDefault();
        // In the French locale the week starts on Monday. The previous default is restored in
        // finally so later tests keep their locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            // 2025-06-01 is a Sunday and 06-02 a Monday, so each name must follow the date itself
            // and not its index in the locale's week.
            assertEquals("周日", WeatherUtils.prettyDate("2025-06-01"));
            assertEquals("周一", WeatherUtils.prettyDate("2025-06-02"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The 51wnl weather reply is parsed whole; a failed request is an error, not an empty success. */
    @Test
    public void wnlWeatherReportsAFailedRequest() {
        // A one-element array lets the anonymous callback store what it received. Each call
        // overwrites it.
        String[] got = new String[1];
        ApiDataCallback<WeatherInfo> back = new ApiDataCallback<WeatherInfo>() {
            public void onSuccess(WeatherInfo data) { got[0] = "ok:" + data.city; }
            public void onError(int code, String msg) { got[0] = "error"; }
        };
        LocalApiServer.startAndPoint();
        ApiWeather_Wnl.getWeatherInfo("101010100", back);
        idle();
        // A success reports a city equal to the requested id.
        assertEquals("ok:101010100", got[0]);
        LocalApiServer.pointNowhere();
        ApiWeather_Wnl.getWeatherInfo("101010100", back);
        idle();
        // The server is pointed back before the assertion, so a failing assertion does not leave
        // later tests pointed nowhere.
        LocalApiServer.startAndPoint();
        // got[0] still held the first call's "ok:" text, so "error" shows that the failed request
        // reached onError and not onSuccess.
        assertEquals("error", got[0]);
    }
}
