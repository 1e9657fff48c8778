/*
 * Custom FrameLayout showing the almanac for the one day held in cal: Gregorian and lunar titles,
 * yi/ji, god directions, taboo fields and a row of twelve hour slots. setDate or the date picker
 * stores a string in mCurrentDate; initActioBar parses it into cal and updates the title; getData
 * then reads cal, fetches the day's rows from DbZodiac and fills the views. The today, previous
 * and next buttons change cal directly, redraw, and report the new date to OnChangeDateListener.
 * Views are bound in onFinishInflate, so that must run before setDate or any click.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 黄历布局
 */

public class ZodiacHuangLiView extends FrameLayout {

    private Context mContext;
    /**
     * Inflated layout added as this view's only child; every view lookup searches inside it.
     */
    private View mRootView;
    //标题
    private TextView tv_date, tv_yinli, tv_yinli2, tv_huangli_yi, tv_huangli_ji;
    private ImageView iv_today, iv_luckyday;
    private LinearLayout iv_pre, iv_next;
    //指向
    private TextView tv_wz_cs, tv_wz_fs, tv_wz_xs, tv_wz_sm;
    //时辰
    private LinearLayout layout_jishi;
    //百忌
    private TextView tv_bj_jr, tv_bj_chongsha, tv_bj_wuxing, tv_bj_taishen, tv_bj_pengzu, tv_bj_xiongshen;
    private PopupMenuDate mPopupMenuDate;
    /**
     * Optional. Only the today, previous and next buttons tell it the new date; setDate and the
     * picker do not.
     */
    protected OnChangeDateListener listener;
    /**
     * info is the day's detail row with yi/ji copied in, and it is what the hour and section
     * screens receive. info_yiji is the separate yi/ji row. getData handles either one being null.
     */
    private ZodiacInfo info, info_yiji;
    private XButton btn_huangli_more;
    private LinearLayout layout_huangli_more;
    private Typeface mTypeface;

    public interface OnChangeDateListener {
        void onChange(Date date);
    }

    public ZodiacHuangLiView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ZodiacHuangLiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void setOnChangeDateListener(OnChangeDateListener l) {
        this.listener = l;
    }

    private void changed() {
        if (listener != null) {
            listener.onChange(cal.getTime());
        }
    }

    private void initView() {
        // Inflated without a parent and then added, so mRootView is the child that all lookups
        // use.
        mRootView = View.inflate(mContext, R.layout.common_zodiac_activity_layout_huangli, null);
        this.addView(mRootView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv_date = Tools.getViewById(mRootView, R.id.tv_date);
        //设置字体
        try {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/mxx_font2.ttf");
            tv_date.setTypeface(mTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }

        iv_today = Tools.getViewById(mRootView, R.id.iv_today);
        iv_pre = Tools.getViewById(mRootView, R.id.iv_pre);
        iv_next = Tools.getViewById(mRootView, R.id.iv_next);

        tv_yinli = Tools.getViewById(mRootView, R.id.tv_yinli);
        tv_yinli2 = Tools.getViewById(mRootView, R.id.tv_yinli2);
        tv_huangli_yi = Tools.getViewById(mRootView, R.id.tv_huangli_yi);
        tv_huangli_ji = Tools.getViewById(mRootView, R.id.tv_huangli_ji);
        iv_luckyday = Tools.getViewById(mRootView, R.id.iv_luckyday);

        tv_wz_cs = Tools.getViewById(mRootView, R.id.tv_wz_cs);
        tv_wz_fs = Tools.getViewById(mRootView, R.id.tv_wz_fs);
        tv_wz_xs = Tools.getViewById(mRootView, R.id.tv_wz_xs);
        tv_wz_sm = Tools.getViewById(mRootView, R.id.tv_wz_sm);

        layout_jishi = Tools.getViewById(mRootView, R.id.layout_jishi);

        tv_bj_jr = Tools.getViewById(mRootView, R.id.tv_bj_jr);
        tv_bj_chongsha = Tools.getViewById(mRootView, R.id.tv_bj_chongsha);
        tv_bj_wuxing = Tools.getViewById(mRootView, R.id.tv_bj_wuxing);
        tv_bj_taishen = Tools.getViewById(mRootView, R.id.tv_bj_taishen);
        tv_bj_pengzu = Tools.getViewById(mRootView, R.id.tv_bj_pengzu);
        tv_bj_xiongshen = Tools.getViewById(mRootView, R.id.tv_bj_xiongshen);
        btn_huangli_more = Tools.getViewById(mRootView, R.id.btn_huangli_more);
        layout_huangli_more = Tools.getViewById(mRootView, R.id.layout_huangli_more);

        initEvent();

        //直接展开更多黄历内容
        boolean isShift = AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.shift.getType()) ? true : false;
        // When the CoreAppData flag is false, or on the shift package, the more section is shown
        // at once and its button is hidden; otherwise only tapping btn_huangli_more reveals it.
        if (!CoreAppData.getHuaWeiParams() || isShift) {
            btn_huangli_more.setVisibility(View.GONE);
            layout_huangli_more.setVisibility(View.VISIBLE);
        }
    }


    /**
     * @Description: 设置数据
     */
    public void setDate(String date_str) {
        // An empty string falls back to TimeUtils.getDate(). initActioBar must run before getData
        // because it is what moves cal to the new date.
        mCurrentDate = date_str;
        if (date_str.equals("")) {
            mCurrentDate = TimeUtils.getDate();
        }
        initActioBar();
        getData();
    }

    private void initEvent() {
        tv_date.setOnClickListener(v -> showPopupMenuDate(v));

        iv_today.setOnClickListener(v -> {
            cal.setTime(new Date());
            tv_date.setText(TimeUtils.formatDate(cal.getTime(), "yyyy年MM月dd日"));
            getData();
            changed();
            showToday(cal.getTime());
        });

        iv_pre.setOnClickListener(v -> {
            // Calendar is lenient by default, so setting day 0 rolls back a month: on 1 March the
            // value becomes 0 and cal moves to the last day of February. mCurrentDate is not
            // updated here.
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
            tv_date.setText(TimeUtils.formatDate(cal.getTime(), "yyyy年MM月dd日"));
            getData();
            changed();
            showToday(cal.getTime());
        });

        iv_next.setOnClickListener(v -> {
            // Day 32 of January rolls forward to 1 February in the same way.
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
            tv_date.setText(TimeUtils.formatDate(cal.getTime(), "yyyy年MM月dd日"));
            getData();
            changed();
            showToday(cal.getTime());
        });

        layout_jishi.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // info is null when getData found no detail row for the day; it is passed on as is.
            bundle.putSerializable("info", info);
            Tools.openActivity(mContext, ZodiacShiChenActivity.class, bundle);
        });

        iv_luckyday.setOnClickListener(v -> Tools.openActivity(mContext, ZodiacLuckDayActivity.class));

        // Each section passes its own type, from 0 to 7, with the same info, so
        // ZodiacBaiHuaActivity can tell which part was tapped.
        Tools.getViewById(mRootView, R.id.tv_baihua).setOnClickListener(v -> openBaiHua(0));
        Tools.getViewById(mRootView, R.id.layout_yiji).setOnClickListener(v -> openBaiHua(1));
        Tools.getViewById(mRootView, R.id.layout_taishen).setOnClickListener(v -> openBaiHua(2));
        Tools.getViewById(mRootView, R.id.layout_jishen).setOnClickListener(v -> openBaiHua(3));
        Tools.getViewById(mRootView, R.id.layout_xiongshen).setOnClickListener(v -> openBaiHua(4));
        Tools.getViewById(mRootView, R.id.layout_wuxing).setOnClickListener(v -> openBaiHua(5));
        Tools.getViewById(mRootView, R.id.layout_baiji).setOnClickListener(v -> openBaiHua(6));
        Tools.getViewById(mRootView, R.id.layout_chongsha).setOnClickListener(v -> openBaiHua(7));

        btn_huangli_more.setOnClickListener(v -> {
            btn_huangli_more.setVisibility(View.GONE);
            layout_huangli_more.setVisibility(View.VISIBLE);
        });
    }

    private void openBaiHua(int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putInt("type", type);
        Tools.openActivity(mContext, ZodiacBaiHuaActivity.class, bundle);
    }

    /**
     * Set only by setDate and the picker; the day buttons move cal without changing this string.
     */
    private String mCurrentDate;// 当前选择的日期
    /**
     * The shown day. getData, the buttons, changed() and the picker's starting date all read it.
     */
    Calendar cal = Calendar.getInstance();

    private void getData() {
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives the 1–12 month that DbZodiac and Lauar
        // receive; for example, December is 11 and becomes 12.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        ChineseCalendar t_lunar = new ChineseCalendar(cal.getTime());
        // 802: 农历月, 803: 农历日, 808: 生肖
        String month_str = t_lunar.getChinese(802);
        String day_str = t_lunar.getChinese(803);
        String lunar_str = month_str + day_str;

        String week = Lauar.getWeekByDateString(year, month, day);
        String shenxiao = t_lunar.getChinese(808);
        String lunar_str2 = Lauar.getSimpeLunar2(year, month, day) + "[属" + shenxiao + "]";
        tv_yinli.setText("农历" + lunar_str);
        tv_yinli2.setText(lunar_str2 + " " + week);
        info_yiji = DbZodiac.getZodiacYiJi(mContext, year, month, day);
        // When there is no yi/ji row, yi/ji show "无" and the other fields are still read for the day.


        //宜忌
        String yi = "无", ji = "无";
        if (info_yiji != null) {
            // A null or empty yi/ji field is shown as 无 rather than a blank line.
            yi = (info_yiji.getYi() != null && !info_yiji.getYi().equals("")) ? info_yiji.getYi() : "无";
            ji = (info_yiji.getJi() != null && !info_yiji.getJi().equals("")) ? info_yiji.getJi() : "无";
        }
        tv_huangli_yi.setText(yi);
        tv_huangli_ji.setText(ji);

        //当天的详细信息
        info = DbZodiac.getZodiacInfo(mContext, year, month, day);
        if (info != null) {
            // The raw yi/ji values, which may be null or empty rather than 无, are copied into info
            // so the screens opened with it see the same day's yi/ji.
            info.setYi(info_yiji != null ? info_yiji.getYi() : null);
            info.setJi(info_yiji != null ? info_yiji.getJi() : null);

            //设置指向
            tv_wz_cs.setText(info.getCaiShen());
            tv_wz_fs.setText(info.getFuShen());
            tv_wz_xs.setText(info.getXiShen());
            //百忌
            tv_bj_taishen.setText(info.getTaiShen());
            tv_bj_jr.setText(info.getJishen());
            tv_bj_xiongshen.setText(info.getXiongShen());
            tv_bj_chongsha.setText(info.getChongSha());
            tv_bj_wuxing.setText(info.getWuXing());
            tv_bj_pengzu.setText(info.getBaiJi());

            //设置时辰
            String jishi = info.getJiShi();
            // jiShi is a comma-separated list with one entry per hour slot. Anything other than
            // exactly twelve entries stops here, and the slots keep what they last showed.
            String[] array = jishi.split(",");
            if (array.length != 12) {
                return;
            }
            for (int i = 0; i < array.length; i++) {
                // Ids are resolved by name at runtime, so the layout must define
                // tv_jishi0–tv_jishi11 and tv_jishi_title0–tv_jishi_title11 inside layout_jishi.
                String idStr = "tv_jishi" + i;
                int textViewId = ResourceUtils.getIdRes(mContext, idStr);
                String value = array[i].substring(0, 1);
                String idStr_title = "tv_jishi_title" + i;
                int textViewId_title = ResourceUtils.getIdRes(mContext, idStr_title);
                TextView tv_jishi_title = (TextView) Tools.getViewById(layout_jishi, textViewId_title);
                TextView textView = (TextView) Tools.getViewById(layout_jishi, textViewId);
                textView.setText(value);
                // Lauar.getLunarHourIndex() takes no date and is compared with i + 1, so it counts
                // from 1: a value of 3 highlights slot index 2 and greys the other eleven.
                if (Lauar.getLunarHourIndex() == (i + 1)) {
                    tv_jishi_title.setTextColor(Color.parseColor("#e49246"));
                    textView.setTextColor(Color.parseColor("#e49246"));
                } else {
                    tv_jishi_title.setTextColor(Color.parseColor("#6f7a80"));
                    textView.setTextColor(Color.parseColor("#6f7a80"));
                }
            }

        }
    }

    /**
     * @Description: 显示日期选择器
     */
    private void showPopupMenuDate(View v) {
        // The picker opens on cal's date. Its callback reads the map's "date" string into
        // mCurrentDate, then initActioBar and getData redraw from it without calling changed().
        mPopupMenuDate = new PopupMenuDate(v, "选择日期", false, TimeUtils.formatDate(cal.getTime()));
        mPopupMenuDate.setOnPopupWindowClickListener(obj -> {
            HashMap<Object, Object> map = (HashMap<Object, Object>) obj;
            boolean lunarMode = (boolean) map.get("lunarMode");
            String lunarDate = map.get("lunarDate").toString();
            mCurrentDate = map.get("date").toString();
            initActioBar();
            getData();
        });
        mPopupMenuDate.show();
    }

    private void initActioBar() {
        // Parses mCurrentDate into cal; getData reads cal, so this must come first whenever
        // mCurrentDate changes.
        Date date = TimeUtils.getDate(mCurrentDate);
        cal.setTime(date);
        tv_date.setText(TimeUtils.formatDate(mCurrentDate, "yyyy年MM月dd日"));
        showToday(date);
    }

    private void showToday(Date time) {
        // The back-to-today icon is hidden on today's date and shown on any other.
        if (TimeUtils.isToday(time)) {
            iv_today.setVisibility(View.GONE);
        } else {
            iv_today.setVisibility(View.VISIBLE);
        }
    }
}
