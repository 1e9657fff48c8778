/*
 * Shows two tappable weather summaries inflated from a layout: icon, temperature range, condition
 * text and air quality. setData takes them from entries 1 and 2 of a day list. Taps on either
 * block are passed to an optional listener as index 1 or 2, which match the list positions used
 * for display.
 */
package com.lormelia.core.weather.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;

public class TodayTomorrowView extends LinearLayout {
    private Context mContext;
    private RelativeLayout layout_today;
    private RelativeLayout layout_tomorrow;
    private ImageView iv_wea_today;
    private ImageView iv_wea_tomorrow;
    private TextView tv_today_weather;
    private TextView tv_tomorrow_weather;
    private TextView tv_wea_today_temp;
    private TextView tv_wea_tomorrow_temp;
    private AqiTextView tv_wea_today_air;
    private AqiTextView tv_wea_tomorrow_air;
    /**
     * This may be null, in which case taps are ignored.
     */
    private OnWeatherItemClickListener weatherItemClickListener;

    public TodayTomorrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.weather_today_bottom, this, true);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        tv_wea_today_air = findViewById(R.id.tv_wea_today_air);
        tv_wea_tomorrow_air = findViewById(R.id.tv_wea_tomorrow_air);
        iv_wea_today = findViewById(R.id.iv_wea_today);
        iv_wea_tomorrow = findViewById(R.id.iv_wea_tomorrow);
        tv_wea_today_temp = findViewById(R.id.tv_wea_today_temp);
        tv_wea_tomorrow_temp = findViewById(R.id.tv_wea_tomorrow_temp);
        tv_today_weather = findViewById(R.id.tv_today_weather);
        tv_tomorrow_weather = findViewById(R.id.tv_tomorrow_weather);
        layout_today = findViewById(R.id.layout_today);
        layout_tomorrow = findViewById(R.id.layout_tomorrow);
        // These indices are the same list positions that setData reads, so a listener can look up
        // the tapped day directly.
        layout_today.setOnClickListener(v -> click(1));
        layout_tomorrow.setOnClickListener(v -> click(2));
    }

    private void click(int index) {
        if (weatherItemClickListener != null) {
            weatherItemClickListener.onItemClick(index);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setData(List<WeatherDayInfo> weatherDayInfoList) {
        // At least three entries are required, and entry 0 is never shown. A shorter or null list
        // leaves the current contents unchanged.
        if (weatherDayInfoList != null && weatherDayInfoList.size() > 2) {
            WeatherDayInfo today = weatherDayInfoList.get(1);
            WeatherDayInfo tomorrow = weatherDayInfoList.get(2);
            // This renders as, for example, "12° ~20°".
            tv_wea_today_temp.setText(today.tempMin + "° ~" + today.tempMax + "°");
            tv_wea_tomorrow_temp.setText(tomorrow.tempMin + "° ~" + tomorrow.tempMax + "°");
            iv_wea_today.setImageResource(WeatherUtils.getCommonIconDrawableId(today.weatherStart));
            iv_wea_tomorrow.setImageResource(WeatherUtils.getCommonIconDrawableId(tomorrow.weatherStart));
            // When a day's start and end conditions differ, both are shown joined with "转", as in
            // "A转B". weatherStart must be non-null here.
            if (today.weatherStart.equals(today.weatherEnd)) {
                tv_today_weather.setText(today.weatherStart);
            } else {
                tv_today_weather.setText(today.weatherStart + "转" + today.weatherEnd);
            }
            if (tomorrow.weatherStart.equals(tomorrow.weatherEnd)) {
                tv_tomorrow_weather.setText(tomorrow.weatherStart);
            } else {
                tv_tomorrow_weather.setText(tomorrow.weatherStart + "转" + tomorrow.weatherEnd);
            }
            // Each day's aqi must be non-null, or this throws. Nothing in this method catches the
            // exception.
            tv_wea_today_air.setData(today.aqi.quality);
            tv_wea_tomorrow_air.setData(tomorrow.aqi.quality);
        }
    }

    public void setOnWeatherItemClickListener(OnWeatherItemClickListener weatherItemClickListener) {
        this.weatherItemClickListener = weatherItemClickListener;
    }

    public interface OnWeatherItemClickListener {
        void onItemClick(int index);
    }
}
