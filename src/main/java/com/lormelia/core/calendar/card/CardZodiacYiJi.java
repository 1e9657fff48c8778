/*
 * A card view that shows almanac details for the lunar double-hour that is current now: the hour's
 * stem-branch, what suits and what to avoid, the clash, the deity directions, the hour's time span
 * and a luck label. The constructors call initView, which inflates the layout, registers on
 * EventBus and calls setDate with the current time. setDate loads the day record from DbZodiac and
 * picks the current hour from Lauar. It then passes that hour's record to setShiChenYiJi, which
 * fills the views. A tap sends the stored day record to ZodiacShiChenActivity. Registration is
 * checked both in initView and on attach, and the card unregisters on detach.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.module.zodiac.ZodiacShiChenActivity;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 今日黄历卡片
 */
public class CardZodiacYiJi extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private TextView tv_more;
    private Calendar mCalendar;
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Day record loaded by setDate and put in the click bundle; it stays null until a setDate call
     * gets past the database lookup.
     */
    private ZodiacInfo info = null;

    public CardZodiacYiJi(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardZodiacYiJi(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        initTheme();
    }

    private void initTheme() {
        CoreAppData.getThemeColor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView has already registered the card, and EventBus throws if the same subscriber
        // registers twice, so the check is needed here.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Inflated with no parent and then added, so this FrameLayout becomes the layout's parent.
        mRootView = inflate(mContext, R.layout.common_card_zodiac_shichen, null);
        addView(mRootView);

        tv_more = (TextView) mRootView.findViewById(R.id.tv_more);
        mCalendar = Calendar.getInstance();
        // Must come after mRootView and mCalendar are set, because setDate uses both.
        setDate(mCalendar.getTime());

        initEvent();
    }

    private void initEvent() {
        mRootView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            Tools.openActivity(mContext, ZodiacShiChenActivity.class, bundle);
        });
    }

    /**
     * Any exception in lookup or indexing is caught and printed, and the views keep their earlier
     * content.
     */
    public void setDate(Date date) {
        try {
            mCalendar.setTime(date);
            mYear = mCalendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so March gives 2 and is stored as 3, which is the
            // month numbering the database queries here use.
            mMonth = mCalendar.get(Calendar.MONTH) + 1;
            mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            info = DbZodiac.getZodiacInfo(mContext, mYear, mMonth, mDay);

            // getJiShi holds one comma-separated entry per hour; the entry at index is cut to its
            // first character and becomes the label on tv_jx.
            String[] arrs = info.getJiShi().split(",");
            // The lunar hour index minus one is used as a zero-based position in both arrs and the
            // per-hour list; for example, an index of 1 selects entry 0.
            int index = (Lauar.getLunarHourIndex() - 1);
            ZodiacInfo item = DbZodiac.getZodiacShiChenYJList(mContext, info.getId()).get(index);
            item.setJiShi(arrs[index].substring(0, 1));
            setShiChenYiJi(item, info.getDayGz(), index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the hour views from the per-hour record; dayGz and index give the hour's stem-branch,
     * which also keys the clash and deity lookup.
     */
    private void setShiChenYiJi(final ZodiacInfo item, String dayGz, int index) {
        //时辰干支
        String shicheng = Lauar.getLunarHourGanZhi(dayGz, index);
        TextView tv_shicheng = (TextView) mRootView.findViewById(R.id.tv_ganzhi_shichen);
        tv_shicheng.setText(shicheng + "时");
        //宜
        TextView tv_huangli_yi = (TextView) mRootView.findViewById(R.id.tv_huangli_yi);
        //忌
        TextView tv_huangli_ji = (TextView) mRootView.findViewById(R.id.tv_huangli_ji);

        // A null or empty value shows "无" instead of a blank field; the avoid field below follows
        // the same rule.
        if (item.getYi() != null && !item.getYi().equals(""))
            tv_huangli_yi.setText(item.getYi());
        else
            tv_huangli_yi.setText("无");
        if (item.getJi() != null && !item.getJi().equals(""))
            tv_huangli_ji.setText(item.getJi());
        else
            tv_huangli_ji.setText("无");

        TextView tv_chongsha = (TextView) mRootView.findViewById(R.id.tv_chongsha);
        TextView tv_shen_wz = (TextView) mRootView.findViewById(R.id.tv_shen_wz);

        // Looked up by the hour stem-branch string; when nothing is found, the clash and deity
        // views keep whatever they held before.
        ZodiacInfo ganzhiInfo = DbZodiac.getGanZhi(mContext, shicheng);
        if (ganzhiInfo != null) {
            tv_chongsha.setText(ganzhiInfo.getChongSha());
            String wz = "";
            // Each deity entry ends with two spaces, the last one included.
            wz += "财神-" + ganzhiInfo.getCaiShen() + "  ";
            wz += "福神-" + ganzhiInfo.getFuShen() + "  ";
            wz += "喜神-" + ganzhiInfo.getXiShen() + "  ";
            tv_shen_wz.setText(wz);
        }

        TextView tv_time = mRootView.findViewById(R.id.tv_time);
        tv_time.setText(Lauar.getLunarHourString(index));

        MButton tv_jx = (MButton) mRootView.findViewById(R.id.tv_jx);
        tv_jx.setText(item.getJiShi());
        // Only an exact "吉" gets the orange background; any other label gets the dark one.
        if (item.getJiShi().equals("吉")) {
            tv_jx.setNormalBackgroundColor(Color.parseColor("#fc7146"));
        } else {
            tv_jx.setNormalBackgroundColor(Color.parseColor("#121212"));
        }
    }
}
