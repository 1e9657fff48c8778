/*
 * Inflates a trend layout into itself and fills its two text views from a ForecastTrendInfo. One
 * view summarises the temperature trend and the other shows the number of rain days.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.ForecastTrendInfo;

public class Day40View extends LinearLayout {
    private Context mContext;
    private TextView tv_trend_temp;
    private TextView tv_trend_rain;

    public Day40View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.weather_day40_view, this, true);
        initView();
    }

    private void initView() {
        tv_trend_temp = findViewById(R.id.tv_trend_temp);
        tv_trend_rain = findViewById(R.id.tv_trend_rain);
    }

    public void setData(ForecastTrendInfo forecastTrendInfo) {
        // A null argument, or a view missing from the layout, throws inside the try. The exception
        // is printed and the text is left unchanged.
        try {
            // The checks run in order, and each later one that passes replaces the text set before
            // it. The stable text is set only when no check passes.
            if (forecastTrendInfo.low_days > 0) {
                tv_trend_temp.setText(forecastTrendInfo.low_days + "天持续低温");
            } else if (forecastTrendInfo.high_days > 0) {
                tv_trend_temp.setText(forecastTrendInfo.high_days + "天持续高温");
            }
            if (forecastTrendInfo.down_days > 0) {
                tv_trend_temp.setText(forecastTrendInfo.down_days + "天连续降温");
            }
            // For example, low_days 3 with up_days 2 shows the rising text for 2 days. down_days 4
            // with every other count at 0 keeps the falling text, because the else branch requires
            // down_days <= 0.
            if (forecastTrendInfo.up_days > 0) {
                tv_trend_temp.setText(forecastTrendInfo.up_days + "天连续升温");
            } else if (forecastTrendInfo.down_days <= 0 && forecastTrendInfo.low_days <= 0
                    && forecastTrendInfo.high_days <= 0) {
                tv_trend_temp.setText("温度较平稳");
            }
            tv_trend_rain.setText(forecastTrendInfo.rain_days + "天降水");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
