/*
 * Displays the weather for one city, passed in as a serialized CityInfo argument and read lazily
 * by fetchArguments. The root view is inflated once and reused when the fragment's view is
 * recreated. Cached weather stored on the CityInfo is shown first; a refresh is posted only when
 * no cached weather exists or when the fragment becomes visible with stale data. getWeatherData
 * runs two independent requests. A successful weather result is written back to the city and
 * persisted through WeatherUtils.updateCity before updateWeatherUI redraws. Every UI section
 * updates inside its own try block, so a bad field blanks only that section.
 */
package com.lormelia.core.weather;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.WebActivity;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.views.MyScrollView;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.lormelia.advert.adview.AdNativeImage;
import com.lormelia.core.weather.adapter.WeatherIndexAdapter;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherAqiInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherHourInfo;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.views.AqiView;
import com.lormelia.core.weather.views.AstroView;
import com.lormelia.core.weather.views.HourlyForecastView;
import com.lormelia.core.weather.views.PullRefreshLayout;
import com.lormelia.core.weather.views.WeatherView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeatherFragment extends BaseFragment {

    /**
     * Argument key under which makeInstance stores the serialized CityInfo and fetchArguments
     * reads it back.
     */
    private final static String BUNDLE_EXTRA_AREA = "BUNDLE_EXTRA_AREA";

    /**
     * Read from the arguments on first need. If no area was passed it stays null,
     * onActivityCreated stops early and checkRefresh does nothing.
     */
    private CityInfo mCityInfo;
    /**
     * Last successful fetch, or the copy cached on mCityInfo. It is null until one exists, and
     * updateWeatherUI2 returns immediately in that case.
     */
    private WeatherInfo mWeatherInfo;

    private View mRootView;
    private ImageView iv_wea_tuia_hongbao;
    private HourlyForecastView mHourlyForecastView;
    private AqiView mAqiView;
    private MyGridView indexGridView;
    private AstroView mAstroView;
    private WeatherView mWeatherView;
    private MyScrollView mScrollView;
    private TextView w_alarm_text;
    private ShimmerTextView tv_rain;
    private Shimmer shimmer;
    private AdNativeImage mAdNativeImage;

    private PullRefreshLayout pullRefreshLayout;

    /**
     * A null area leaves the bundle empty, so fetchArguments later finds nothing and mCityInfo
     * stays null.
     */
    public static WeatherFragment makeInstance(CityInfo area) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle bundle = new Bundle();
        if (area != null)
            bundle.putSerializable(BUNDLE_EXTRA_AREA, area);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only reads while mCityInfo is null, so an area already loaded is never replaced. Any
     * exception, such as a missing arguments bundle, is printed and leaves the field null.
     */
    private void fetchArguments() {
        if (mCityInfo == null) {
            try {
                mCityInfo = (CityInfo) getArguments().getSerializable(BUNDLE_EXTRA_AREA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are bound only on the first inflation. Later calls return the same
        // root, restart the shimmer that onDestroy may have cancelled, and scroll back to the top.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.weather_fragment, null);
            pullRefreshLayout = mRootView.findViewById(R.id.w_PullRefreshLayout);
            mHourlyForecastView = mRootView.findViewById(R.id.w_hourlyForecastView);
            mAqiView = mRootView.findViewById(R.id.w_aqi_view);
            mAstroView = mRootView.findViewById(R.id.w_astroView);
            mScrollView = mRootView.findViewById(R.id.w_WeatherScrollView);
            indexGridView = mRootView.findViewById(R.id.w_gv_index);
            mWeatherView = mRootView.findViewById(R.id.mWeatherView);
            mAdNativeImage = mRootView.findViewById(R.id.mAdImageView);
            w_alarm_text = mRootView.findViewById(R.id.w_alarm_text);
            iv_wea_tuia_hongbao = mRootView.findViewById(R.id.iv_wea_tuia_hongbao);
            tv_rain = mRootView.findViewById(R.id.tv_rain);
            shimmer = new Shimmer();
            shimmer.start(tv_rain);
            // The ad card starts hidden unless getHuaWeiParams is true. showAdImage can show it
            // again only under that same flag.
            if (!MBaseAppData.getHuaWeiParams()) {
                mRootView.findViewById(R.id.card_ad_img).setVisibility(View.GONE);
            }
            String packageName = AppUtils.getAppPackageName(getActivity());
            // srcShift is true when the package name equals the shift source type. In that case
            // the rain banner is hidden, the scroll listener is not installed, and updateVideo
            // returns early.
            srcShift = packageName.equals(MBaseConstants.AppSource.shift.getType());
            if (srcShift) {
                tv_rain.setVisibility(View.GONE);
            }
            iv_wea_tuia_hongbao.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("title", "领红包");
                bundle.putString("url", MBaseConstants.tuia_hongbao);
                Tools.openActivity(getActivity(), WebActivity.class, bundle);
            });

            initWeatherViews();

            tv_rain.setOnClickListener(v -> PageUtils.openWebActivity(getActivity(),
                    "https://operatepreciseweather.xqtianqi.com/operate/radar/#/index",
                    "全国降水云图", false, false));

            if (!srcShift) {
                mScrollView.setOnScrollListener(scrollY -> {
                    try {
                        // The height is halved as an integer before the cast. With a 2000 px
                        // screen and scrollY 500, alpha is 500 / 1000 = 0.5. Scrolling past half
                        // the screen gives values above 1, which are posted unclamped.
                        float alpha = (float) scrollY / (float) (ScreenUtils.getScreenHeight(getActivity()) / 2);
                        EventBus.getDefault().post(new WeatherEvent.WeatherBlurViewEvent(alpha));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            pullRefreshLayout.setOnRefreshListener(() -> {
                getWeatherData();
            });

            // Covers a view recreated after data already arrived, so the new widgets are filled at
            // once instead of waiting for a refresh.
            if (mWeatherInfo != null)
                updateWeatherUI();
        } else {
            shimmer.start(tv_rain);
            mScrollView.post(() -> mScrollView.scrollTo(0, 0));
        }
        return mRootView;
    }

    /**
     * Requires mCityInfo to be non-null. Only the weather request clears the pull-to-refresh
     * indicator; the rain request updates its banner on its own and ignores errors.
     */
    protected void getWeatherData() {
        ApiWeather.getWeatherInfo(getActivity(), mCityInfo.cityCode, new ApiDataCallback<WeatherInfo>() {

            @Override
            public void onSuccess(WeatherInfo weatherInfo) {
                pullRefreshLayout.setRefreshing(false);
                // Stored before persisting, so the city object cached by WeatherUtils carries the
                // new data. onActivityCreated of a later fragment for the same city can then show
                // it without a network call.
                mWeatherInfo = weatherInfo;
                mCityInfo.setWeatherInfo(mWeatherInfo);
                WeatherUtils.updateCity(mCityInfo);
                updateWeatherUI();
            }

            @Override
            public void onError(int code, String errorMsg) {
                pullRefreshLayout.setRefreshing(false);
            }
        });

        ApiWeather.getRainInfo(getActivity(), mCityInfo.cityCode, new ApiDataCallback<WeatherRainInfo>() {
            @Override
            public void onSuccess(WeatherRainInfo netData) {
                // The banner changes only when desc is non-empty, yet it displays short_desc. When
                // desc is empty, the previous banner text stays.
                if (netData.desc == null || netData.desc.equals("")) {

                } else {
                    String rain = netData.short_desc;
                    tv_rain.setText(rain + ">>>");
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchArguments();
    }

    public String getCityName() {
        fetchArguments();
        return mCityInfo.getTitle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cached weather on the city is tried first. The second null check then posts a
        // network refresh only when no cache exists.
        super.onActivityCreated(savedInstanceState);
        fetchArguments();
        if (mCityInfo == null)
            return;
        if (mWeatherInfo == null) {
            mWeatherInfo = mCityInfo.getWeatherInfo();
            updateWeatherUI();
        }
        if (mWeatherInfo == null) { //没有缓存数据
            postRefresh();
        }
        showAdImage();
    }

    /**
     * Skipped silently when the layout is not yet bound or there is no network. The 100 ms delay
     * posts the refreshing state after the current layout pass.
     */
    private void postRefresh() {
        if (pullRefreshLayout != null) {
            try {
                if (NetUtils.isNetworkAvailable(getActivity())) {
                    pullRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshLayout.setRefreshing(true, true);
                        }
                    }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Becoming visible, for example when paged to, checks whether the shown data needs reloading.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkRefresh();
        }
    }

    private void checkRefresh() {
        if (mCityInfo == null)
            return;

        // Both conditions must hold: the fragment is visible, and WeatherUtils.isNeedUpdate judges
        // mWeatherInfo stale.
        if (this.getUserVisibleHint() && WeatherUtils.isNeedUpdate(mWeatherInfo)) {
            postRefresh();
        }
    }

    /**
     * Catches anything that escapes updateWeatherUI2 so a redraw from a network callback cannot
     * crash the fragment.
     */
    private void updateWeatherUI() {
        try {
            updateWeatherUI2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新天气状况数据
     */
    private void updateWeatherUI2() {
        if (mWeatherInfo == null) {
            return;
        }
        //预警信息
        try {
            // Only the first alarm is shown. The click passes the whole WeatherInfo so the alarm
            // screen can read the full list.
            if (mWeatherInfo.alarmList != null && mWeatherInfo.alarmList.size() > 0) {
                WeatherAlarmInfo weatherAlarmInfo = mWeatherInfo.alarmList.get(0);
                w_alarm_text.setText(weatherAlarmInfo.getName());
                w_alarm_text.setVisibility(View.VISIBLE);
                w_alarm_text.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("weather", mWeatherInfo);
                    Tools.openActivity(getActivity(), WeatherAlarmActivity.class, bundle);
                });
            } else {
                w_alarm_text.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //实时天气信息
        try {
            if (mWeatherInfo.realTime != null) {
                WeatherRealTimeInfo realTimeInfo = mWeatherInfo.realTime;
                setTextViewString(R.id.w_now_tmp, realTimeInfo.tempCurrent + "");
                setTextViewString(R.id.w_now_cond_text, realTimeInfo.weather);
                //更新时间
                String updateTime = mWeatherInfo.publishTime;
                String timeTxt;
                // Today's publish time shows as "08:30 发布"; an earlier day shows as "05-12 08:30
                // 发布".
                if (WeatherUtils.isToday(updateTime)) {
                    timeTxt = TimeUtils.formatDateTime(updateTime, "HH:mm");
                } else {
                    timeTxt = TimeUtils.formatDateTime(updateTime, "MM-dd HH:mm");
                }
                setTextViewString(R.id.w_basic_update_loc, timeTxt + " 发布");
                //湿度
                setTextViewString(R.id.tv_air_humidity, "湿度" + realTimeInfo.humidity);
                //风力 风向
                setTextViewString(R.id.tv_weather_wind, realTimeInfo.windDirc + realTimeInfo.windSpeed);
                //感受
                setTextViewString(R.id.tv_feeling_temp, "体感" + realTimeInfo.tempFeel + "°");
                //空气
                setTextViewString(R.id.w_aqi_text, "空气" + realTimeInfo.aqi.aqi + realTimeInfo.aqi.quality);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //逐小时预报，隔一个取一个
        try {
            // Keeps even indices only. For example, 24 hourly entries give 12 points, at indices
            // 0, 2, ..., 22. A null hourList throws, and the hourly view keeps its old data.
            List<WeatherHourInfo> hourInfos = new ArrayList<>();
            int size = mWeatherInfo.hourList.size();
            for (int j = 0; j < size; j++) {
                if (j % 2 == 0) {
                    hourInfos.add(mWeatherInfo.hourList.get(j));
                }
            }
            mHourlyForecastView.setData(hourInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**日出日落*/
        try {
            // Index 1 is taken as today, so at least two days are required. The wind level is the
            // text before "级": "3级" gives 3, while "3-4级" makes parseInt fail. That exception
            // skips the astro view update.
            if (mWeatherInfo.dayList != null && mWeatherInfo.dayList.size() > 1) {
                WeatherDayInfo todayWeather = mWeatherInfo.dayList.get(1);
                String windDirc = todayWeather.windDircStart;//风向
                int windLevel = Integer.parseInt(todayWeather.windSpeedStart.split("级")[0]);//风级
                String sunrise = todayWeather.sunRise;
                String sunset = todayWeather.sunDown;
                mAstroView.setData(sunrise, sunset, windDirc, windLevel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //逐日预报
        try {
            setWeatherViewData(mWeatherInfo.dayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //空气指数
        try {
            // A null realTime or aqi throws here and leaves the whole air-quality block unchanged.
            WeatherAqiInfo aqiInfo = mWeatherInfo.realTime.aqi;
            mAqiView.setData(aqiInfo.aqi, aqiInfo.quality);
            setTextViewString(R.id.w_aqi_detail_text, aqiInfo.quality);
            setTextViewString(R.id.w_aqi_pm25, aqiInfo.pm25 + "μg/m³");
            setTextViewString(R.id.w_aqi_pm10, aqiInfo.pm10 + "μg/m³");
            setTextViewString(R.id.w_aqi_so2, aqiInfo.so2 + "μg/m³");
            setTextViewString(R.id.w_aqi_no2, aqiInfo.no2 + "μg/m³");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //生活指数
        try {
            LunarUtils lunarUtils = new LunarUtils();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            // Rebuilds the adapter on every redraw and lays the indices out in three columns.
            List<WeatherIndexInfo> indexInfos = WeatherUtils.getWeatherIndexList(mWeatherInfo.indexList);
            WeatherIndexAdapter myAdapter = new WeatherIndexAdapter(getActivity());
            myAdapter.setList(indexInfos);
            indexGridView.setNumColumns(3);
            indexGridView.setFocusable(false);
            indexGridView.setAdapter(myAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set once in onCreateView from the package name.
     */
    private boolean srcShift = false;

    /**
     * Shows the video card only when the weather carries a video; tapping the cover opens the
     * video screen with that video. For the shift source it returns before touching the card, so
     * the card keeps its layout visibility.
     */
    private void updateVideo() {
        CardView cardView = mRootView.findViewById(R.id.card_video);
        if (srcShift) {
            return;
        }
        if (mWeatherInfo.video != null) {
            cardView.setVisibility(View.VISIBLE);
            ImageView iv_cover = mRootView.findViewById(R.id.iv_cover);
            Glide.with(getActivity()).load(mWeatherInfo.video.coverImage).into(iv_cover);
            iv_cover.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", mWeatherInfo.video);
                Tools.openActivity(getActivity(), WeatherVideoActivity.class, bundle);
            });
        } else {
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * A plain dialog with title and message and no buttons.
     */
    private void showDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.show();
    }

    /**
     * Looks the id up in the root view on each call. A missing view raises a toast with the id in
     * hex instead of throwing.
     */
    private void setTextViewString(int resid, String text) {
        TextView textView = mRootView.findViewById(resid);
        if (textView != null) {
            textView.setText(text);
        } else {
            toast("Error NOT found textView id->" + Integer.toHexString(resid));
        }
    }

    @Override
    public void onSelected() {
    }

    @Override
    public String getTitle() {
        // The pager title is the city name, which requires mCityInfo to have been loaded from the
        // arguments.
        return getCityName();
    }

    @Override
    public WeatherInfo getWeatherInfo() {
        return mWeatherInfo;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the shimmer animation on the rain banner. A reused root view restarts it in
        // onCreateView.
        if (shimmer != null) {
            shimmer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets up the daily forecast chart with six columns, a 3 px line, and yellow day and blue
     * night lines. The item click handler is empty.
     */
    private void initWeatherViews() {
        mWeatherView.setLineType(1);
        mWeatherView.setLineWidth(3.0f);
        try {
            mWeatherView.setColumnNumber(6);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWeatherView.setDayAndNightLineColor(Color.parseColor("#edcc4b"), Color.parseColor("#93cdd8"));
        mWeatherView.setOnWeatherItemClickListener((v, position, model) -> {
        });
    }

    private void setWeatherViewData(List<WeatherDayInfo> data) {
        mWeatherView.setList(data);
    }

    /**
     * The ad card's visibility is decided only when the ad reports load completion. It needs both
     * a completed load and getHuaWeiParams.
     */
    private void showAdImage() {
        mAdNativeImage.setOnLoadCompleteListener(isLoadComplete -> {
            if (isLoadComplete && MBaseAppData.getHuaWeiParams()) {
                mRootView.findViewById(R.id.card_ad_img).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.card_ad_img).setVisibility(View.GONE);
            }
        });
    }

    private void showAdVideo() {
    }
}
