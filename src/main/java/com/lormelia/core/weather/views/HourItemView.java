/*
 * Builds one hourly forecast cell by inflating a layout, adding it as a child, and exposing
 * setters that write the hour, weather, wind, AQI, icon and temperature into its inner views. Each
 * setter and getter checks its view for null, so an id missing from the layout makes that call do
 * nothing.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;

public class HourItemView extends LinearLayout {
    private View rootView;
    private TextView tv_hour;
    private TextView tv_hour_weather;
    private TemperatureView ttvTemp;
    private TextView tvWindOri;
    private TextView tvWindLevel;
    private ImageView ivHourWeather;
    private AqiTextView mAqiTextView;

    public HourItemView(Context context) {
        this(context, null);
    }

    public HourItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HourItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is inflated with a null parent, so the layout root's own layout params are
        // not applied. They are set below as full width and content height.
        rootView = LayoutInflater.from(context).inflate(R.layout.weather_hour_item, null);
        tv_hour = rootView.findViewById(R.id.tv_hour);
        tv_hour_weather = rootView.findViewById(R.id.tv_hour_weather);
        ttvTemp = rootView.findViewById(R.id.ttv_day);
        tvWindOri = rootView.findViewById(R.id.tv_wind_ori);
        tvWindLevel = rootView.findViewById(R.id.tv_wind_level);
        ivHourWeather = rootView.findViewById(R.id.iv_hour_weather);
        mAqiTextView = rootView.findViewById(R.id.mAqiTextView);


        rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(rootView);
    }

    public void setHour(String hour) {
        if (tv_hour != null) {
            tv_hour.setText(hour + "时");
        }
    }

    /**
     * Returns ttvTemp's left position plus translation, relative to its own parent and truncated
     * to int, or 0 when the view is absent.
     */
    public int getTempX() {
        if (ttvTemp != null) {
            return (int) ttvTemp.getX();
        }
        return 0;
    }

    public int getTempY() {
        if (ttvTemp != null) {
            return (int) ttvTemp.getY();
        }
        return 0;
    }

    public void setHourWeather(String weather) {
        if (tv_hour_weather != null) {
            tv_hour_weather.setText(weather);
        }
    }

    public void setWindOri(String windOri) {
        if (tvWindOri != null) {
            tvWindOri.setText(windOri);
        }
    }

    public void setWindLevel(String windLevel) {
        if (tvWindLevel != null) {
            tvWindLevel.setText(windLevel);
        }
    }

    /**
     * Passes the label on to AqiTextView, which picks its background color from it.
     */
    public void setAqi(String aqi) {
        if (mAqiTextView != null) {
            mAqiTextView.setData(aqi);
        }
    }

    public void setDayImg(int resId) {
        if (ivHourWeather != null) {
            ivHourWeather.setImageResource(resId);
        }
    }

    /**
     * Writes the same view as setWindOri, so whichever of the two is called last is what shows.
     */
    public void setWindDirection(String direction) {
        if (tvWindOri != null) {
            tvWindOri.setText(direction);
        }
    }

    public void setMaxTemp(int temp) {
        if (ttvTemp != null) {
            ttvTemp.setMaxTemp(temp);
        }
    }
}
