package com.lormelia.core.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.devserver.LocalApiServer;
import com.lormelia.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Weather module from its entry screen, against the local stand-in server and the shipped citys.db. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    static void idle() {
        for (int i = 0; i < 8; i++) {
            try { Thread.sleep(150); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Opens the add screen from the manager, searches key and picks the first match; returns the result. */
    static Intent addBySearch(Activity manager, String key, String expect) {
        manager.findViewById(R.id.btn_add).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(WeatherCityAddActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.et_search)).setText(key);
        ListView list = add.findViewById(R.id.xListView);
        assertEquals(View.VISIBLE, add.findViewById(R.id.serach_layout).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(expect, ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        row.findViewById(R.id.layout_item).performClick();
        assertTrue(add.isFinishing());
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
            View f = ((ViewGroup) pager).getChildAt(page);
            assertEquals("占位", ((TextView) f.findViewById(R.id.w_now_cond_text)).getText().toString());
            assertEquals("0μg/m³", ((TextView) f.findViewById(R.id.w_aqi_pm25)).getText().toString());
            assertEquals(5, ((GridView) f.findViewById(R.id.w_gv_index)).getAdapter().getCount());
        }

        // remove one in edit mode
        a.findViewById(R.id.title_imgv_right_icon).performClick();
        m = Robolectric.buildActivity(WeatherCityManagerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        m.findViewById(R.id.title_txv_right_text).performClick();
        RecyclerView rv = m.findViewById(R.id.rv_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        rv.getChildAt(0).findViewById(R.id.iv_del).performClick();
        assertEquals(1, WeatherUtils.getCityList().size());
        assertEquals("深圳", WeatherUtils.getCityList().get(0).city);
    }

    @Test
    public void searchWithoutMatchKeepsHotCities() {
        Activity add = Robolectric.buildActivity(WeatherCityAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_search)).setText("无此城市");
        assertEquals(0, ((ListView) add.findViewById(R.id.xListView)).getAdapter().getCount());
        assertEquals(View.GONE, add.findViewById(R.id.serach_layout).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.hot_layout).getVisibility());
    }
}
