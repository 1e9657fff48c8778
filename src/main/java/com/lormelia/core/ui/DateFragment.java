/*
 * One fragment class serves all three date tabs, and the index from its arguments decides which of
 * three layouts is shown. Four date items each keep a PopupMenuDate.ReturnDateInfo in their view
 * tag, and that tag is the only record of the chosen date. Clicking an item opens a picker seeded
 * from its tag, and setDate writes the picked result back as subtitle and tag. Each query button
 * reads the tags and writes the result to its text view. initView binds the views and wires the
 * listeners, and initData seeds every tag with today.
 */
package com.lormelia.core.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MButton;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.utils.Lauar;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateFragment extends BaseFragment {
    /**
     * Tab index from newInstance: 0 interval between two dates, 1 date plus or minus a day count,
     * 2 solar and lunar view of one date.
     */
    private int state = 0;
    private MItemView item_date_start, item_date_end, item_date2, item_date3;
    private LinearLayout layout1, layout2, layout3;
    private RadioButton rb1, rb2;
    private EditText et_day;
    private TextView tv_result1, tv_result2, tv_result3;
    private MButton btn_query1, btn_query2, btn_query3;
    private LunarUtils mLunarUtils = new LunarUtils();
    /**
     * Reused by setDate only; query2 and query3 build their own Calendar.
     */
    private Calendar mCal = Calendar.getInstance();
    private PopupMenuDate mPopupMenuDate;
    /**
     * Display format for solar dates in subtitles and results.
     */
    private String pattern = "yyyy年MM月dd日";

    /**
     * The index travels in the arguments Bundle so it is still there when the framework recreates
     * the fragment.
     */
    public static DateFragment newInstance(int state) {
        DateFragment fragment = new DateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_frag_datecalculation;
    }

    @Override
    protected void initView() {
        // Requires arguments, so the fragment must be made through newInstance.
        state = getArguments().getInt("state");
        layout1 = (LinearLayout) getViewById(R.id.layout1);
        layout2 = (LinearLayout) getViewById(R.id.layout2);
        layout3 = (LinearLayout) getViewById(R.id.layout3);
        // Only the layout for this tab is made visible here; any other state leaves all three as
        // the layout file sets them.
        if (state == 0) {
            layout1.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            layout2.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            layout3.setVisibility(View.VISIBLE);
        }
        item_date_start = (MItemView) getViewById(R.id.item_date_start);
        item_date_end = (MItemView) getViewById(R.id.item_date_end);
        item_date2 = (MItemView) getViewById(R.id.item_date2);
        item_date3 = (MItemView) getViewById(R.id.item_date3);
        et_day = (EditText) getViewById(R.id.et_day);
        // Caps the day count at four characters, so it can be at most 9999 days.
        et_day.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        rb1 = (RadioButton) getViewById(R.id.rb1);
        rb2 = (RadioButton) getViewById(R.id.rb2);
        tv_result1 = (TextView) getViewById(R.id.tv_result1);
        tv_result2 = (TextView) getViewById(R.id.tv_result2);
        tv_result3 = (TextView) getViewById(R.id.tv_result3);
        btn_query1 = (MButton) getViewById(R.id.btn_query1);
        btn_query2 = (MButton) getViewById(R.id.btn_query2);
        btn_query3 = (MButton) getViewById(R.id.btn_query3);
        int themeColor = CoreAppData.getThemeColor();
        btn_query1.setNormalBackgroundColor(themeColor);
        btn_query2.setNormalBackgroundColor(themeColor);
        btn_query3.setNormalBackgroundColor(themeColor);
        // Listeners are attached only after every view above is bound, since the lambdas use them.
        initEvent();
    }


    @Override
    protected void initData() {
        // All four items start at today in solar mode and share this one info object until setDate
        // stores a new one on an item.
        String curYMD = TimeUtils.getDate();
        String dateStr = TimeUtils.formatDate(curYMD, pattern);
        PopupMenuDate.ReturnDateInfo info = new PopupMenuDate.ReturnDateInfo();
        info.date = curYMD;
        info.lunarMode = false;
        item_date_start.setSubTitleText(dateStr);
        item_date_start.setTag(info);
        item_date_end.setSubTitleText(dateStr);
        item_date_end.setTag(info);
        item_date2.setSubTitleText(dateStr);
        item_date2.setTag(info);
        item_date3.setSubTitleText(dateStr);
        item_date3.setTag(info);
    }

    private void initEvent() {
        // Opens the picker on the item's last choice: the lunar date string when it was picked in
        // lunar mode, otherwise the solar one. The second argument (0 to 3) tells setDate which
        // item to update.
        item_date_start.setOnClickListener(v -> {
            PopupMenuDate.ReturnDateInfo returnDateInfo = (PopupMenuDate.ReturnDateInfo) item_date_start.getTag();
            String dateStr = returnDateInfo.date;
            showPopupMenuDate(v, 0, returnDateInfo.lunarMode ? returnDateInfo.lunarDate : dateStr, returnDateInfo.lunarMode);
        });
        item_date_end.setOnClickListener(v -> {
            PopupMenuDate.ReturnDateInfo returnDateInfo = (PopupMenuDate.ReturnDateInfo) item_date_end.getTag();
            String dateStr = returnDateInfo.date;
            showPopupMenuDate(v, 1, returnDateInfo.lunarMode ? returnDateInfo.lunarDate : dateStr, returnDateInfo.lunarMode);
        });
        item_date2.setOnClickListener(v -> {
            PopupMenuDate.ReturnDateInfo returnDateInfo = (PopupMenuDate.ReturnDateInfo) item_date2.getTag();
            String dateStr = returnDateInfo.date;
            showPopupMenuDate(v, 2, returnDateInfo.lunarMode ? returnDateInfo.lunarDate : dateStr, returnDateInfo.lunarMode);
        });
        item_date3.setOnClickListener(v -> {
            PopupMenuDate.ReturnDateInfo returnDateInfo = (PopupMenuDate.ReturnDateInfo) item_date3.getTag();
            String dateStr = returnDateInfo.date;
            showPopupMenuDate(v, 3, returnDateInfo.lunarMode ? returnDateInfo.lunarDate : dateStr, returnDateInfo.lunarMode);
        });
        // Clicking one radio button unchecks the other, so at most one is checked; rb1 checked
        // means query2 counts backwards.
        rb1.setOnClickListener(v -> {
            rb2.setChecked(false);
        });
        rb2.setOnClickListener(v -> {
            rb1.setChecked(false);
        });
        btn_query1.setOnClickListener(v -> {
            query1();
        });
        btn_query2.setOnClickListener(v -> {
            query2();
        });
        btn_query3.setOnClickListener(v -> {
            query3();
        });
    }

    // 显示日期选择弹窗
    private void showPopupMenuDate(View v, final int type, String date, boolean lunarMode) {
        // A new popup is built on every click. Its callback receives a HashMap whose "info" entry
        // carries the picked date.
        mPopupMenuDate = new PopupMenuDate(v, "选择日期", lunarMode, date);
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object text) {
                HashMap map = (HashMap) text;
                PopupMenuDate.ReturnDateInfo info = (PopupMenuDate.ReturnDateInfo) map.get("info");
                setDate(type, info);
            }
        });
        mPopupMenuDate.show();
    }

    /**
     * Always works from the solar info.date. The lunar text is derived from that date, and the
     * subtitle shows it with a "农历:" prefix only when the picker was in lunar mode. The info
     * object becomes the item's tag either way, so later queries see the new pick. A type outside
     * 0 to 3 changes nothing.
     */
    private void setDate(int type, PopupMenuDate.ReturnDateInfo info) {
        Date dateObj = TimeUtils.getDate(info.date);
        mCal.setTime(dateObj);
        int year = mCal.get(Calendar.YEAR);
        // Calendar months count from 0, so March comes back as 2 and becomes 3 here.
        int month = mCal.get(Calendar.MONTH) + 1;
        int day = mCal.get(Calendar.DAY_OF_MONTH);
        String nl = mLunarUtils.getTranslateLunarString(year, month, day);
        String dateStr = TimeUtils.formatDate(info.date, pattern);
        if (type == 0) {
            if (info.lunarMode) {
                item_date_start.setSubTitleText("农历:" + nl);
            } else {
                item_date_start.setSubTitleText(dateStr);
            }
            item_date_start.setTag(info);
        } else if (type == 1) {
            if (info.lunarMode) {
                item_date_end.setSubTitleText("农历:" + nl);
            } else {
                item_date_end.setSubTitleText(dateStr);
            }
            item_date_end.setTag(info);
        } else if (type == 2) {
            if (info.lunarMode) {
                item_date2.setSubTitleText("农历:" + nl);
            } else {
                item_date2.setSubTitleText(dateStr);
            }
            item_date2.setTag(info);
        } else if (type == 3) {
            if (info.lunarMode) {
                item_date3.setSubTitleText("农历:" + nl);
            } else {
                item_date3.setSubTitleText(dateStr);
            }
            item_date3.setTag(info);
        }
    }

    /**
     * Both ends are converted from their solar dates to milliseconds. The absolute value makes the
     * order of the picks irrelevant: a start after the end gives the same count as the reverse.
     */
    private void query1() {
        PopupMenuDate.ReturnDateInfo startInfo = (PopupMenuDate.ReturnDateInfo) item_date_start.getTag();
        PopupMenuDate.ReturnDateInfo endInfo = (PopupMenuDate.ReturnDateInfo) item_date_end.getTag();
        long startLong = TimeUtils.getTimeInMillisByDate(startInfo.date);
        long endLong = TimeUtils.getTimeInMillisByDate(endInfo.date);
        int dayspan = Math.abs(TimeUtils.getDaysInterval(startLong, endLong));
        tv_result1.setText("间隔 " + dayspan + " 天");
    }

    private void query2() {
        // Empty or non-numeric input leaves day at 0, so the result is just the start date.
        int day = 0;
        try {
            day = Integer.valueOf(et_day.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PopupMenuDate.ReturnDateInfo startInfo = (PopupMenuDate.ReturnDateInfo) item_date2.getTag();
        String dateStr = "";
        Date startDate = TimeUtils.getDate(startInfo.date);
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        // Subtracts only when rb1 is checked; with rb2 or neither checked it adds. Calendar.add
        // carries across months, e.g. the 30th of a 31-day month plus 3 days gives the 2nd of the
        // next month.
        if (rb1.isChecked()) {
            c.add(Calendar.DAY_OF_MONTH, -day);
        } else {
            c.add(Calendar.DAY_OF_MONTH, day);
        }
        dateStr = getDateString(c);
        tv_result2.setText(dateStr);
    }

    private void query3() {
        // Converts from the stored solar date even if the user picked in lunar mode, because the
        // picker result always carries info.date.
        PopupMenuDate.ReturnDateInfo startInfo = (PopupMenuDate.ReturnDateInfo) item_date3.getTag();
        String dateStr = "";
        Date startDate = TimeUtils.getDate(startInfo.date);
        String formatDate = TimeUtils.formatDate(startInfo.date, pattern);
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        dateStr = getDateString(c);
        tv_result3.setText(dateStr);
    }

    /**
     * Builds three lines from one calendar day: the solar date in the display pattern, the lunar
     * date, and a "黄历" line with the Lauar text and weekday. Year, month and day are read from the
     * same Calendar, with the month shifted to 1-based, so all three lines refer to the same day.
     */
    private String getDateString(Calendar c) {
        String date = TimeUtils.formatDate(c.getTime(), pattern);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String lunarDate = mLunarUtils.getTranslateLunarString(year, month, day);
        String huangLiDate = Lauar.getSimpeLunar(year, month, day);
        String week = Lauar.getWeekByDateString(year, month, day);
        String gongli = "公历：" + date + "\n";
        String nongli = "农历：" + lunarDate + "\n";
        String huangli = "黄历：" + huangLiDate + " " + week;
        return gongli + nongli + huangli;
    }

}
