/*
 * Shows an hourly forecast as a horizontally scrolling row. setList hands the list to loadData,
 * which rebuilds a single horizontal LinearLayout holding one HourItemView per entry. Each item
 * gets a fixed share of the display width less the card margin, so six items fill one screen and
 * later items are reached by scrolling. The two-argument constructor, which the other constructors
 * call, runs init and sets mContext, which getScreenWidth needs.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dravovo.mdroid.tools.ScreenUtils;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherHourInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;

public class HourView extends HorizontalScrollView {

    /**
     * 该效果为曲线
     */
    public static final int LINE_TYPE_CURVE = 1;

    /**
     * 该效果为折线
     */
    public static final int LINE_TYPE_DISCOUNT = 2;

    /**
     * 线条类型
     */
    private int lineType = LINE_TYPE_CURVE;

    /**
     * 线条宽度
     */
    private float lineWidth = 6f;

    /**
     * 白天画笔
     */
    private Paint dayPaint;

    /**
     * 晚上画笔
     */
    private Paint nightPaint;

    /**
     * 白天画路径
     */
    protected Path pathDay;

    /**
     * 晚上画路径
     */
    protected Path pathNight;

    /**
     * 白天对应的颜色
     */
    private int dayLineColor = -8868573;
    /**
     * 夜晚对应的颜色
     */
    private int nightLineColor = -14439245;


    private List<WeatherHourInfo> list;
    /**
     * 每屏显示的控件个数
     */
    private int columnNumber = 6;


    private OnWeatherItemClickListener weatherItemClickListener;
    private Context mContext;


    public interface OnWeatherItemClickListener {
    }

    /**
     * Every constructor ends up here, so init always runs and the paints, paths and mContext are
     * ready before any data arrives.
     */
    public HourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HourView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
        this.mContext = context;
    }

    /**
     * Both paints are stroke-only, anti-aliased and 6 px wide, and differ only in colour, one
     * taken from dayLineColor and one from nightLineColor.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        dayPaint = new Paint();
        dayPaint.setColor(dayLineColor);// 实线部分的颜色
        dayPaint.setAntiAlias(true);// 抗锯齿
        dayPaint.setStrokeWidth(lineWidth);
        dayPaint.setStyle(Paint.Style.STROKE);// 只画线

        nightPaint = new Paint();
        nightPaint.setColor(nightLineColor);// 实线部分的颜色
        nightPaint.setAntiAlias(true);// 抗锯齿
        nightPaint.setStrokeWidth(lineWidth);
        nightPaint.setStyle(Paint.Style.STROKE);// 只画线

        pathDay = new Path();
        pathNight = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 注册点击事件
     */
    public void setOnWeatherItemClickListener(OnWeatherItemClickListener onWeatherItemClickListener) {
        this.weatherItemClickListener = onWeatherItemClickListener;
    }

    /**
     * Any exception from loadData is printed and swallowed; with a null list, for example, the old
     * children are already removed before hourList.size() fails, so the view is left empty instead
     * of crashing.
     */
    public void setList(final List<WeatherHourInfo> hourList) {
        try {
            //加载数据
            loadData(hourList);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }


    private void loadData(final List<WeatherHourInfo> hourList) {
        this.list = hourList;

        //设置子控件数目，并且设置每个控件的宽度
        int screenWidth = getScreenWidth();

        //清除所有子view
        removeAllViews();

        //添加一个linearLayout
        LinearLayout mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Each entry's weather string drives both its text and, through WeatherUtils, its icon
        // drawable id; the temperature goes to setMaxTemp.
        for (int i=0; i<hourList.size(); i++) {
            WeatherHourInfo weatherHourInfo = hourList.get(i);

            HourItemView mHourItemView = new HourItemView(getContext());
            String weatherString = weatherHourInfo.weather;
            mHourItemView.setHourWeather(weatherHourInfo.weather);
            mHourItemView.setMaxTemp(weatherHourInfo.tmp);
            mHourItemView.setHour(weatherHourInfo.hour);
            mHourItemView.setDayImg(WeatherUtils.getCommonIconDrawableId(weatherString));
            mHourItemView.setWindDirection(weatherHourInfo.windDirc);
            mHourItemView.setWindLevel(weatherHourInfo.windSpeed);

            // Width is an integer share of the usable width: a 1080 px display with a margin that
            // converts to 48 px gives (1080 - 48) / 6 = 172 px per item, and the height follows
            // the item's content.
            mHourItemView.setLayoutParams(
                    new LinearLayout.LayoutParams(screenWidth / columnNumber, ViewGroup.LayoutParams.WRAP_CONTENT));
            mHourItemView.setClickable(true);
            mLinearLayout.addView(mHourItemView);
        }
        // A HorizontalScrollView may hold only one direct child, so the removeAllViews call above
        // must run before this add or the second child would be rejected with an exception.
        addView(mLinearLayout);

        //重新调用onDraw方法
        postInvalidate();
    }


    /**
     * Returns the raw display width minus the card margin resource, converted from dp to px; if
     * the resource cannot be read, the margin stays 0 dp.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        int cardMarginDp = 0;
        try {
            cardMarginDp = mContext.getResources().getInteger(R.integer.weather_card_margin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int marginPx = ScreenUtils.dp2px(mContext, cardMarginDp);
        return width - marginPx;
    }
}
