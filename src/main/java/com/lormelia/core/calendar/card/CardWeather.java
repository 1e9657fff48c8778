/*
 * Shows a weather card with a city label, current conditions and a three-day forecast, and posts a
 * card-click event when tapped. Data reaches getDate either by a direct call or through a
 * WeatherDataEvent from EventBus. getDate draws weather already cached on the CityInfo, or
 * otherwise requests it from ApiWeather. Only the attribute-set constructor subscribes to
 * EventBus, and attach/detach re-register or remove that subscription. mCityInfo is shared between
 * getDate and the async callback, which compares against it to drop responses for a city that has
 * since been replaced.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardWeather extends FrameLayout {

    private View mRootView;
    private Context mContext;
    private TextView tv_city;

    /**
     * Text shown in tv_city; each getDate call overwrites it with the city, or with the district
     * when one is set.
     */
    private String CityName = "北京";

    /**
     * True only when built from XML attributes; it lets onAttachedToWindow restore the
     * subscription after a detach has removed it.
     */
    private boolean mSubscribes;

    public CardWeather(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardWeather(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSubscribes = true;
        // The isRegistered check avoids a second register call, which EventBus rejects with an
        // exception for an already-registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSubscribes && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs whether or not mSubscribes is set, so it also covers views that never subscribed.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        addView(mRootView = inflate(mContext, R.layout.common_card_weather, null));
        tv_city = (TextView) Tools.getViewById(mRootView, R.id.tv_city);
        initEvent();
    }

    private void initEvent() {
        // Tapping anywhere on the card posts CardClickEvent(1, null); unlike the zodiac card, no
        // date is attached.
        mRootView.setOnClickListener(v -> {
            EventBus.getDefault().post(new CommonEvent.CardClickEvent(1, null));
        });
    }

    private CityInfo mCityInfo;
    private WeatherInfo mWeatherInfo;

    /**
     * Delivered on the main thread, so getDate can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWeatherEvent(WeatherEvent.WeatherDataEvent event) {
        getDate(event.mCityInfo);
    }

    /**
     * Null input is ignored and leaves the card unchanged. For example, city "X" with district "Y"
     * shows "Y", while a null or empty district shows "X". Cached weather is drawn at once, and a
     * network request is made only when the CityInfo has none.
     */
    public void getDate(CityInfo cityInfo) {
        if (cityInfo == null) {
            return;
        }
        mCityInfo = cityInfo;
        CityName = cityInfo.city;
        if (cityInfo.district != null && !cityInfo.district.equals("")) {
            CityName = cityInfo.district;
        }
        tv_city.setText(CityName);
        mWeatherInfo = cityInfo.getWeatherInfo();
        if (mWeatherInfo != null) {
            updateWeatherUI();
        } else {
            getWeather();
        }
    }

    private void updateWeatherUI() {
        try {
            WeatherRealTimeInfo weatherRealTimeInfo = mWeatherInfo.realTime;
            if (weatherRealTimeInfo != null) {
                setTextViewString(R.id.weather_condition, weatherRealTimeInfo.weather);
                // For example, tempCurrent 18 renders "18°". Wind direction and speed are joined
                // with no separator.
                setTextViewString(R.id.weather_temprature, weatherRealTimeInfo.tempCurrent + "°");
                setTextViewString(R.id.weather_wind, weatherRealTimeInfo.windDirc + weatherRealTimeInfo.windSpeed);
                setTextViewString(R.id.weather_aqi, "空气湿度 " + weatherRealTimeInfo.humidity);
            }

            List<WeatherDayInfo> dayList = mWeatherInfo.dayList;
            // Indexes 2, 3 and 4 fill forecast slots 1, 2 and 3. The loop also calls get(5), so
            // the list needs at least six entries; a shorter list throws into the catch below
            // after the earlier slots are already filled.
            for (int i = 2; i <= 5; i++) {
                WeatherDayInfo dayInfo = dayList.get(i);
                // For example, weatherStart "Cloudy", tempMin 3 and tempMax 12 give "Cloudy.3°/12°
                // ".
                String strConfInfo = dayInfo.weatherStart + "." + dayInfo.tempMin + "°/" + dayInfo.tempMax + "° ";
                int colorCondIconDrawableId = WeatherUtils.getColorCondIconDrawableId(dayInfo.weatherStart);
                if (i == 2) {
                    setTextViewString(R.id.weather_forecast_date_1, WeatherUtils.prettyDate(dayInfo.date));
                    setTextViewString(R.id.weather_forecast_cond_1, strConfInfo);
                    setImageViewId(R.id.weather_forecast_img_1, colorCondIconDrawableId);
                } else if (i == 3) {
                    setTextViewString(R.id.weather_forecast_date_2, WeatherUtils.prettyDate(dayInfo.date));
                    setTextViewString(R.id.weather_forecast_cond_2, strConfInfo);
                    setImageViewId(R.id.weather_forecast_img_2, colorCondIconDrawableId);
                } else if (i == 4) {
                    setTextViewString(R.id.weather_forecast_date_3, WeatherUtils.prettyDate(dayInfo.date));
                    setTextViewString(R.id.weather_forecast_cond_3, strConfInfo);
                    setImageViewId(R.id.weather_forecast_img_3, colorCondIconDrawableId);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null dayList, is only logged; views already updated keep
            // their new text.
            e.printStackTrace();
        }
    }

    /**
     * 获取天气
     */
    private void getWeather() {
        // Captures the city this request belongs to. If getDate switches mCityInfo before the
        // response arrives, onSuccess discards the result instead of drawing it under the new city
        // label.
        final CityInfo requestedCity = mCityInfo;
        ApiWeather.getWeatherInfo(mContext, mCityInfo.cityCode, new ApiDataCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo weatherInfo) {
                if (requestedCity != mCityInfo) {
                    return;
                }
                mWeatherInfo = weatherInfo;
                updateWeatherUI();
            }

            // Failures are ignored, leaving whatever the card already shows.
            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    private void setTextViewString(int id, String str) {
        // Looks the view up by id on every call; an id missing from the layout is skipped rather
        // than throwing, the same as in setImageViewId.
        TextView textView = (TextView) mRootView.findViewById(id);
        if (textView != null) {
            textView.setText(str);
        }
    }

    private void setImageViewId(int id, int resId) {
        ImageView imageView = (ImageView) mRootView.findViewById(id);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }
}
