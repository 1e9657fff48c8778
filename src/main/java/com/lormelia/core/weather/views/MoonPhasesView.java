/*
 * Compound view that inflates its moon layout into itself, then looks up the MoonRiseView child
 * and gives it fixed rise and set times.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherMoonInfo;

import java.util.List;

public class MoonPhasesView extends LinearLayout {
    private Context mContext;
    private MoonRiseView mMoonRiseView;

    public MoonPhasesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // Inflation with attach set to true must come before initView, since findViewById only
        // finds views already added to this layout.
        LayoutInflater.from(context).inflate(R.layout.weather_moon_phaser, this, true);

        initView();
    }

    private void initView() {
        mMoonRiseView = (MoonRiseView) findViewById(R.id.mMoonRiseView);
        mMoonRiseView.setData("04:00", "18:00");
    }

    public void setData(final List<WeatherMoonInfo> moonList) {

    }
}
