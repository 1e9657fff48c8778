/*
 * Shows a card that sums up the stored menstrual period data, and opens PeriodActivity when
 * tapped. setDate works from the info saved as JSON under the pref_menstruation_info preference,
 * which initMenstruation reads into the field mm, falling back to a default PeriodInfo when
 * nothing parses. getBegTime then moves mm's start forward in whole cycles until it reaches the
 * current month. A new PeriodInfo built from that start, the cycle and the duration feeds the four
 * text views in initData.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.period.PeriodActivity;
import com.lormelia.core.module.period.PeriodInfo;

import java.util.Calendar;
import java.util.Date;

public class CardPeroid extends FrameLayout {
    private TextView tv_title, tv_current_type, tv_current_day, tv_next_day;

    private View mRootView;
    private Context mContext;

    private PeriodInfo mm = null;
    private Date thisMonthBeginDay;
    private int cYear, cMonth, cDay;
    private Calendar cal;
    private int mYear, mMonth, mDay;

    public CardPeroid(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardPeroid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_peroid, null);
        addView(mRootView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_current_type = Tools.getViewById(mRootView, R.id.tv_current_type);
        tv_current_day = Tools.getViewById(mRootView, R.id.tv_current_day);
        tv_next_day = Tools.getViewById(mRootView, R.id.tv_next_day);
        initEvent();

        Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);
    }

    private void initEvent() {
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.openActivity(mContext, PeriodActivity.class);
            }
        });
    }

    public void setDate(Date d) {
        // 初始化经期数据
        initMenstruation();

        // 获取本月经期的开始时间
        getBegTime();

        // mm is non-null here, because initMenstruation replaces a missing value with a default.
        // getBegTime has already advanced its beginTime in place, and initData shows the tip
        // fields of this new object, not those of mm.
        PeriodInfo mmInfo = new PeriodInfo(thisMonthBeginDay, mm.cycle, mm.durationDay);
        initData(mmInfo);
    }

    private void initMenstruation() {
        String menstruationString = PrefsUtil.getString("pref_menstruation_info");
        // mm is a field, so when a later call finds an empty or unparsable string, it keeps the
        // info, already advanced, from the earlier call.
        if (!menstruationString.equals("")) {
            try {
                mm = CoreAppData.getGson().fromJson(menstruationString,
                        PeriodInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mm == null) {
            mm = new PeriodInfo();
        }
    }

    /**
     * 获取本月经期开始时间
     */
    private void getBegTime() {

        // Recursively steps mm.beginTime forward by mm.cycle days until it falls in today's year
        // and month or later, writing each step back into mm. E.g. start 20 Jan, cycle 28, today in March
        // of a non-leap year: 20 Jan → 17 Feb → 17 Mar.
        Calendar c = Calendar.getInstance();
        cYear = c.get(Calendar.YEAR);
        cMonth = c.get(Calendar.MONTH) + 1;
        cDay = c.get(Calendar.DAY_OF_MONTH);

        c.setTime(mm.beginTime);

        int myear = c.get(Calendar.YEAR);
        int mmonth = c.get(Calendar.MONTH) + 1;
        // Comparing year*12+month orders months across years. A start in May 2024 while today is
        // in March 2024 gives 24293 > 24291, so a start in a later month is kept as it is.
        if ((myear == cYear && mmonth == cMonth)
                || myear * 12 + mmonth > cYear * 12 + cMonth) {
            thisMonthBeginDay = mm.beginTime;
        } else {
            // Each step adds the cycle through Calendar, so month and year ends roll over. One
            // recursive call is made for each cycle between the stored start and today.
            c.add(Calendar.DAY_OF_MONTH, mm.cycle);
            mm.beginTime = c.getTime();
            getBegTime();
        }
    }

    protected void initData(PeriodInfo mm) {
        String content = "上次记录时间:" + TimeUtils.formatDate(mm.beginTime);
        String content2 = "\n" + "周期为:" + mm.cycle + "天,经期为:" + mm.durationDay +
                "天";
        String totalContent = content + content2;

        tv_title.setText(totalContent);
        tv_current_type.setText(mm.tipsTypeMsg);
        tv_current_day.setText(mm.tipsTypeDay);
        // E.g. a diffNextDay of 5 shows 剩5天.
        tv_next_day.setText("剩" + mm.diffNextDay + "天");
    }
}
