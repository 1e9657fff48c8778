/*
 * Renders a day card for a chosen date: the day number, lunar date, Chinese year, week number, a
 * relative-day label, the day's yi/ji entries from DbZodiac, and a festival or solar term from the
 * calendar-view Calendar. setDate must run first; it stores the date and then calls initData to
 * fill the views. Tool links open zodiac activities or web pages, and the festival and solar-term
 * labels open a page keyed by their own text. The view subscribes to EventBus so theme changes
 * recolor the date labels.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.module.zodiac.ZodiacDreamActivity;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardZodiac extends FrameLayout {

    private View mRootView;
    private Context mContext;
    private TextView tv_date;
    private TextView tv_lun_date;
    private TextView tv_jieqi;
    private TextView tv_festival;
    private TextView tv_huangli;
    private TextView tv_huangli_yi;
    private TextView tv_huangli_ji;
    private TextView tv_cesuan2;
    private TextView tv_cesuan1;
    private TextView tv_cesuan3;
    private TextView tv_cesuan4;
    private ImageView iv_hongbao;
    private ZodiacInfo info = null;
    /**
     * Set by setDate; until then, a tap on the card root throws because the click handler reads
     * its time.
     */
    private java.util.Calendar mCalendar;
    private int year;
    private int month;
    private int day;
    /**
     * Calendar-view day that supplies festival and solar-term names; it must be non-null whenever
     * DbZodiac returns a row.
     */
    private Calendar hCalendar;

    public CardZodiac(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardZodiac(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        initTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initTheme runs here only when this attach does the registering, that is, after a detach
        // unregistered. On the first attach the constructor has already registered and applied the
        // theme.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            initTheme();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only the two date labels follow the theme color. This runs from initView, on re-attach, and
     * on each ThemeEvent.
     */
    private void initTheme() {
        int themeColor = CoreAppData.getThemeColor();
        tv_date.setTextColor(themeColor);
        tv_lun_date.setTextColor(themeColor);
    }

    private void initView() {
        // Registers during construction, before the view is attached, so theme events arrive from
        // the start.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        addView(mRootView = inflate(mContext, R.layout.common_card_zodiac, null));
        tv_date = (TextView) Tools.getViewById(mRootView, R.id.tv_date);
        tv_lun_date = (TextView) Tools.getViewById(mRootView, R.id.tv_lun_date);
        tv_jieqi = (TextView) Tools.getViewById(mRootView, R.id.tv_jieqi);
        tv_huangli = (TextView) Tools.getViewById(mRootView, R.id.tv_huangli);
        tv_huangli_yi = (TextView) Tools.getViewById(mRootView, R.id.tv_huangli_yi);
        tv_huangli_ji = (TextView) Tools.getViewById(mRootView, R.id.tv_huangli_ji);
        tv_festival = (TextView) Tools.getViewById(mRootView, R.id.tv_festival);
        tv_cesuan1 = (TextView) Tools.getViewById(mRootView, R.id.tv_cesuan1);
        tv_cesuan2 = (TextView) Tools.getViewById(mRootView, R.id.tv_cesuan2);
        tv_cesuan3 = (TextView) Tools.getViewById(mRootView, R.id.tv_cesuan3);
        tv_cesuan4 = (TextView) Tools.getViewById(mRootView, R.id.tv_cesuan4);
        iv_hongbao = (ImageView) Tools.getViewById(mRootView, R.id.iv_hongbao);
        initEvent();
        initTheme();
        // Both flags must be true for the red-packet icon and the tools row to stay; if either is
        // false, both are hidden.
        if (!CoreAppData.getHuaWeiParams() || !CoreAppData.showZodiaParams()) {
            iv_hongbao.setVisibility(GONE);
            getRootView().findViewById(R.id.layout_tools).setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        mRootView.setOnClickListener(v -> {
            // Type 0 carries the card's date, unlike the weather card's type 1 with null.
            EventBus.getDefault().post(new CommonEvent.CardClickEvent(0, mCalendar.getTime()));
        });

        // The four tool labels and the icon lead to two native activities and three web pages, the
        // pages chosen by CeSuanConstants keys.
        tv_cesuan1.setOnClickListener(v -> {
            Tools.openActivity(mContext, ZodiacLuckDayActivity.class);
        });

        tv_cesuan2.setOnClickListener(v -> {
            Tools.openActivity(mContext, ZodiacDreamActivity.class);
        });

        tv_cesuan3.setOnClickListener(v -> {
            PageUtils.openWebZodiac(mContext, "八字合婚", CeSuanConstants.cs_app_Bzhh);
        });

        tv_cesuan4.setOnClickListener(v -> {
            PageUtils.openWebZodiac(mContext, "八字财运", CeSuanConstants.cs_app_Bzcy);
        });

        iv_hongbao.setOnClickListener(v -> {
            PageUtils.openWebZodiac(mContext, "八字详批", CeSuanConstants.cs_app_Bzjp);
        });

        tv_festival.setOnClickListener(v -> {
            // Passes the label's current text, so the page opened matches the day shown by the
            // last initData.
            PageUtils.openFestival(mContext, tv_festival.getText().toString());
        });
        tv_jieqi.setOnClickListener(v -> {
            PageUtils.openFestival(mContext, tv_jieqi.getText().toString());
        });
    }

    public void setDate(Date date, Calendar hCalendar) {
        this.hCalendar = hCalendar;
        mCalendar = java.util.Calendar.getInstance();
        mCalendar.setTime(date);
        year = mCalendar.get(java.util.Calendar.YEAR);
        // Calendar.MONTH is zero-based, so month holds 1 to 12; initData subtracts 1 again only
        // for ChineseCalendar and nowCalendar.
        month = mCalendar.get(java.util.Calendar.MONTH) + 1;
        day = mCalendar.get(java.util.Calendar.DAY_OF_MONTH);
        // Pads single digits to two characters: day 7 shows "07", and day 15 shows "15".
        if (day < 10) {
            tv_date.setText("0" + day);
        } else {
            tv_date.setText("" + day);
        }
        initData();
    }

    private void initData() {
        // ChineseCalendar takes a zero-based month, while the LunarUtils calls below take the
        // 1-based month.
        ChineseCalendar chineseCalendar = new ChineseCalendar(year, month - 1, day);
        String chineseYearString = chineseCalendar.getChineseYearString();
        LunarUtils lunarUtils = new LunarUtils();
        String lunarMonthDayString = lunarUtils.getLunarMonthDayString(year, month, day);
        tv_lun_date.setText(lunarMonthDayString);
        String weekByDateString = lunarUtils.getWeekByDateString(year, month, day);//星期几
        int weekInYear = lunarUtils.getWeekInYear(year, month, day);//第几周

        // Starts from now and overwrites only year, month and day, so the current time of day is
        // kept when the day gap is measured.
        java.util.Calendar nowCalendar = java.util.Calendar.getInstance();
        nowCalendar.set(java.util.Calendar.YEAR, year);
        nowCalendar.set(java.util.Calendar.MONTH, month - 1);
        nowCalendar.set(java.util.Calendar.DAY_OF_MONTH, day);
        int daysInterval = TimeUtils.getDaysInterval(nowCalendar.getTimeInMillis());
        String text = "";
        // A negative gap is a past day, a positive gap a future day, and zero adds no suffix. For
        // example, -1 gives " (昨天)", -5 gives " (5 天前)", and 3 gives " (3天后)".
        if (daysInterval < 0) {
            if (Math.abs(daysInterval) == 1) {
                text = " (昨天)";
            } else if (Math.abs(daysInterval) == 2) {
                text = " (前天)";
            } else {
                text = " (" + Math.abs(daysInterval) + " 天前)";
            }
        } else if (daysInterval > 0) {
            if (Math.abs(daysInterval) == 1) {
                text = " (明天)";
            } else if (Math.abs(daysInterval) == 2) {
                text = " (后天)";
            } else {
                text = " (" + Math.abs(daysInterval) + "天后)";
            }
        }

        // For example, week 12 with a gap of 0 yields the year string, then " 第12周  ", then the
        // weekday, with no suffix.
        tv_huangli.setText(chineseYearString + " 第" + weekInYear + "周  " + weekByDateString + text);
        info = DbZodiac.getZodiacYiJi(mContext, year, month, day);
        // With no almanac row, yi/ji show "无" and the festival and solar-term views are hidden.
        if (info == null) {
            tv_huangli_yi.setText("无");
            tv_huangli_ji.setText("无");
            tv_festival.setVisibility(View.GONE);
            tv_jieqi.setVisibility(View.GONE);
            return;
        }
        // A null or empty entry also shows "无", matching the no-row case.
        String yi = (info.getYi() == null || info.getYi().equals("")) ? "无" : info.getYi();
        String ji = (info.getJi() == null || info.getJi().equals("")) ? "无" : info.getJi();
        tv_huangli_yi.setText(yi);
        tv_huangli_ji.setText(ji);

        // 传统节日优先，其次公历节日，都没有时显示节气
        String lunarFestival = "";
        String solarTerm = "";
        if (hCalendar.getTraditionFestival() != null && !hCalendar.getTraditionFestival().equals("")) {
            lunarFestival = hCalendar.getTraditionFestival();
        } else if (hCalendar.getGregorianFestival() != null && !hCalendar.getGregorianFestival().equals("")) {
            lunarFestival = hCalendar.getGregorianFestival();
        } else if (hCalendar.getSolarTerm() != null && !hCalendar.getSolarTerm().equals("")) {
            solarTerm = hCalendar.getSolarTerm();
        }
        // tv_festival shows only a traditional or Gregorian festival, and a solar term goes only
        // to tv_jieqi, so at most one of the two is visible.
        if (!lunarFestival.equals("")) {
            tv_festival.setText(lunarFestival);
            tv_festival.setVisibility(View.VISIBLE);
        } else {
            tv_festival.setVisibility(View.GONE);
        }

        // setText runs before the visibility check, so an empty term also clears the previous
        // day's text.
        tv_jieqi.setText(solarTerm);
        if (!solarTerm.equals("")) {
            tv_jieqi.setVisibility(View.VISIBLE);
        } else {
            tv_jieqi.setVisibility(View.GONE);
        }
    }
}
