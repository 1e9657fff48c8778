/*
 * Lets the user edit period settings: cycle length, period duration, start date, and whether the
 * card shows period info. initView reads a JSON PeriodInfo from preferences, falling back to a new
 * instance, and initData renders it into three item views. Each popup callback changes mPeriodInfo
 * in memory only and calls initData again. Nothing is stored until save writes the JSON and two
 * flags to preferences, posts two EventBus events and leaves the screen.
 */
package com.lormelia.core.module.period;

import android.view.View;
import android.widget.CheckBox;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MButton;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuRadio;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 经期设置
 */

public class PeriodSetActivity extends BaseActivity {

    private CheckBox ck_switch_card_period;
    private MItemView mtv_cycle;
    private MItemView mtv_days;
    private MItemView mtv_begtime;
    private MButton btn_save;

    private PopupMenuDate mPopupMenuDate;
    private PopupMenuRadio mPopupMenuRadio;

    private PeriodInfo mPeriodInfo = null;

    /**
     * Cycle choices from 20 to 40 days; the picked string goes back through Integer.parseInt, so
     * every entry must stay a plain integer.
     */
    private String[] cycleValues = {"20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};
    /**
     * Duration choices from 3 to 10 days, parsed the same way as the cycle values.
     */
    private String[] daysValues = {"3", "4", "5", "6", "7", "8", "9", "10"};

    /**
     * Holds the card toggle as read at startup; save reads the checkbox itself, not this field.
     */
    private boolean periodFlag = false;

    /* 经期设置 */
    @Override
    protected int getLayoutId() {
        return R.layout.common_period_activity_set;
    }

    @Override
    protected void initView() {
        setActionBarTitle("生理期");
        showLeftIcon();

        ck_switch_card_period = getViewById(R.id.ck_switch_card_period);
        mtv_cycle = getViewById(R.id.mtv_cycle);
        mtv_days = getViewById(R.id.mtv_days);
        mtv_begtime = getViewById(R.id.mtv_begtime);
        btn_save = getViewById(R.id.btn_save);
        btn_save.setNormalBackgroundColor(CoreAppData.getThemeColor());

        //是否卡片里面显示生理期信息
        periodFlag = PrefsUtil.getBoolean("sp_card_period", false);
        // Under "sp_card_period", a toggle that has never been saved reads as false, so the
        // checkbox starts unchecked.
        ck_switch_card_period.setChecked(periodFlag);

        String menstruation = PrefsUtil.getString("pref_menstruation_info");
        // An empty stored string skips parsing. Malformed JSON is caught and printed, which leaves
        // mPeriodInfo null so the fallback below replaces it.
        if (!menstruation.equals("")) {
            try {
                mPeriodInfo = CoreAppData.getGson().fromJson(menstruation, PeriodInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Guarantees a non-null PeriodInfo for initData and every popup callback, using whatever
        // defaults the PeriodInfo constructor sets.
        if (mPeriodInfo == null) {
            mPeriodInfo = new PeriodInfo();
        }
        // Must run after mPeriodInfo is assigned, because both calls read or capture it.
        initData();
        initEvent();
    }

    // 初始化界面数据
    private void initData() {
        // Called again after every edit so the labels follow the in-memory values; for example, a
        // cycle of 28 shows as "28天".
        mtv_cycle.setSubTitleText(mPeriodInfo.cycle + "天");
        mtv_days.setSubTitleText(mPeriodInfo.durationDay + "天");
        mtv_begtime.setSubTitleText(TimeUtils.formatDate(mPeriodInfo.beginTime));
    }

    private void initEvent() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mtv_cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuRadio(v, 0);
            }
        });
        mtv_days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuRadio(v, 1);
            }
        });
        mtv_begtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuDate(v);
            }
        });
    }

    /**
     * Builds a new radio popup on each call, preselecting the current value as a string. Type 0
     * edits the cycle and any other type edits the duration; the listener captures that type to
     * choose the field it writes.
     */
    private void showPopupMenuRadio(View anchor, final int type) {
        String[] list;
        String title;
        String value;
        if (type == 0) {
            list = cycleValues;
            title = "月经周期";
            value = mPeriodInfo.cycle + "";
        } else {
            list = daysValues;
            title = "月经天数";
            value = mPeriodInfo.durationDay + "";
        }
        mPopupMenuRadio = new PopupMenuRadio(anchor, title, list, value, "天");
        mPopupMenuRadio.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                PopupMenuRadio.ParamInfo paramInfo = (PopupMenuRadio.ParamInfo) object;
                if (type == 0) {
                    mPeriodInfo.cycle = Integer.parseInt(paramInfo.value);
                } else {
                    mPeriodInfo.durationDay = Integer.parseInt(paramInfo.value);
                }
                initData();
            }
        });
        mPopupMenuRadio.show();
    }

    private void showPopupMenuDate(View anchor) {
        // The time is taken when the popup opens, so the future-date check compares against that
        // moment, not the moment of picking.
        final long curtime = Calendar.getInstance().getTimeInMillis();
        mPopupMenuDate = new PopupMenuDate(anchor, "月经开始日期", false, TimeUtils.formatDateTime(mPeriodInfo.beginTime));
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                HashMap<String, Object> map = (HashMap<String, Object>) object;
                String dateStr = map.get("date").toString();
                Date date = TimeUtils.getDate(dateStr);
                // A date whose millis are equal to or earlier than curtime is accepted and shown.
                // A later date leaves beginTime unchanged and shows a toast.
                if (TimeUtils.getTimeInMillisByDate(dateStr) <= curtime) {
                    mPeriodInfo.beginTime = date;
                    initData();
                } else {
                    MToast.showShort(mContext, "不能选择一个未来时间");
                }
            }
        });
        mPopupMenuDate.show();
    }

    // 保存设置信息
    private void save() {
        // Order matters: the JSON and both flags are written before the events are posted, so any
        // handler that reads these preferences sees the new values. "pref_period_set" records that
        // the settings were saved at least once.
        PrefsUtil.setString("pref_menstruation_info", CoreAppData.getGson().toJson(mPeriodInfo));
        PrefsUtil.setBoolean("sp_card_period", ck_switch_card_period.isChecked());
        PrefsUtil.setBoolean("pref_period_set", true);
        EventBus.getDefault().post(new CommonEvent.MenstruationEvent());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
        // Closes the screen only after the data is stored and the events are posted.
        onBackPressed();
    }


    private void peroid() {
        // Stores only the card toggle and posts a calendar refresh, without writing the period
        // info or the saved flag.
        PrefsUtil.setBoolean("sp_card_period", ck_switch_card_period.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
}
