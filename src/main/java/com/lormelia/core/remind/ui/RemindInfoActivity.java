/*
 * Shows the detail page of one saved remember record (birthday, anniversary or last-day countdown)
 * and lets the user edit or delete it. initView binds the shared header views, then renders the
 * record passed as the serializable "info" extra. initData picks one of three renderers from the
 * record's stored type and stores the matching reminder type in mType, which the edit button
 * forwards with the record. While alive, the activity stays registered on EventBus, so a
 * RefreshCalendarEvent re-renders the page with the record it carries. Day and year distances come
 * from SchedulerRemember and are written back onto the record before display.
 */
package com.lormelia.core.remind.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.module.astro.AstroTypeInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.PageUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//提醒详情界面
public class RemindInfoActivity extends BaseActivity {

    /**
     * Record currently shown; it is replaced by the intent extra and by each refresh event, and it
     * receives the computed day and year distances.
     */
    private RememberInfo mRememberInfo;

    /**
     * One lunar converter reused for every lunar-mode date on this page.
     */
    private LunarUtils mLunarUtils = new LunarUtils();

    private ImageView iv_top_bg;
    private LinearLayout layout_brithday;
    private LinearLayout layout_anniversary;
    private LinearLayout layout_lastDay;

    private FrameLayout content_frame;

    private MItemView item_astro;
    private MItemView item_age;
    private MItemView item_mobile;

    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_distance_tips1;
    private TextView tv_distance;
    private TextView tv_distance_tips2;
    private TextView tv_date;

    private LinearLayout btn_send_bless;
    private XButton btn_delete;

    /**
     * Reminder type forwarded to the edit screen; it keeps the birthday default until a record
     * with stored type 0, 1 or 2 is rendered.
     */
    private int mType = RemindConstants.RemindType.Brithday.getType();

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_activity_info;
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        toolbar.setBackgroundColor(mContext.getResources()
                .getColor(android.R.color.transparent));
        showLeftIcon();
        // Edit opens the add screen with the current type and record; before any record loads,
        // these are the birthday type and null.
        showRightButton("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageUtils.goToAddRemind(mContext, mType, mRememberInfo);
            }
        });

        content_frame = (FrameLayout) getViewById(R.id.content_frame);

        layout_brithday = (LinearLayout) getViewById(R.id.layout_brithday);
        layout_anniversary = (LinearLayout) getViewById(R.id.layout_anniversary);
        layout_lastDay = (LinearLayout) getViewById(R.id.layout_lastDay);

        iv_top_bg = (ImageView) getViewById(R.id.iv_top_bg);
        tv_name = (TextView) getViewById(R.id.tv_name);
        tv_age = (TextView) getViewById(R.id.tv_age);
        tv_distance_tips1 = (TextView) getViewById(R.id.tv_distance_tips1);
        tv_distance_tips2 = (TextView) getViewById(R.id.tv_distance_tips2);
        tv_distance = (TextView) getViewById(R.id.tv_distance);
        tv_distance.setTextColor(CoreAppData.getThemeColor());
        tv_date = (TextView) getViewById(R.id.tv_date);
        btn_delete = (XButton) getViewById(R.id.btn_delete);
        initEvent();
        // The frame, the day count and the delete button all take the app's theme color.
        content_frame.setBackgroundColor(CoreAppData.getThemeColor());
        btn_delete.setSolidColor(CoreAppData.getThemeColor());

        // Without the extra nothing is rendered and the section layouts stay as the layout file
        // defines them.
        if (getIntent().hasExtra("info")) {
            mRememberInfo = (RememberInfo) getIntent().getSerializableExtra("info");
            initData();
        }

    }

    private void initEvent() {
        btn_delete.setOnClickListener(view -> delete());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so views are updated directly; evt.getObj() must be a
     * RememberInfo, otherwise the cast throws ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CommonEvent.RefreshCalendarEvent evt) {
        mRememberInfo = (RememberInfo) evt.getObj();
        initData();
    }

    private void initData() {
        // Any exception from a renderer, for example from a null record, is printed and swallowed,
        // so views set before the failure keep their new values.
        try {
            // Stored types 0, 1 and 2 map to birthday, anniversary and last day; any other value
            // renders nothing and leaves mType unchanged.
            if (mRememberInfo.getType() == 0) {
                initBrithday();
                mType = RemindConstants.RemindType.Brithday.getType();
            } else if (mRememberInfo.getType() == 1) {
                initAnniversary();
                mType = RemindConstants.RemindType.Anniversary.getType();
            } else if (mRememberInfo.getType() == 2) {
                initLastDay();
                mType = RemindConstants.RemindType.LastDay.getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //生日提醒相关数据
    private void initBrithday() {
        TextView tv_alarm_brithday;
        // These views are looked up only here because only the birthday section uses them.
        item_astro = (MItemView) getViewById(R.id.item_astro);
        item_age = (MItemView) getViewById(R.id.item_age);
        item_mobile = (MItemView) getViewById(R.id.item_mobile);
        tv_alarm_brithday = (TextView) getViewById(R.id.tv_alarm_brithday);
        btn_send_bless = (LinearLayout) getViewById(R.id.btn_send_bless);
        layout_brithday.setVisibility(View.VISIBLE);
        iv_top_bg.setImageResource(R.drawable.remember_bg_details_birthday);
        tv_name.setText(mRememberInfo.getName());
        item_mobile.setSubTitleText(mRememberInfo.getMobile());
        // Lunar records show the stored date converted to a lunar string; solar records show the
        // stored date text as it is.
        if (mRememberInfo.isLunar_mode()) {
            item_age.setSubTitleText("农历 " + mLunarUtils.getLunarString(TimeUtils.getDate(mRememberInfo.getBrithday())));
        } else {
            item_age.setSubTitleText("公历 " + mRememberInfo.getBrithday());
        }
        // The distance is saved on the record, and the rest of this method reads it back from
        // there.
        int dayDistance = SchedulerRemember.dayDistance(mRememberInfo);
        mRememberInfo.setDayDistance(dayDistance);

        // Next occurrence date is today plus the day distance; for a distance of 5 the line shows
        // the date five days from now and its weekday.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, mRememberInfo.getDayDistance());
        String fData = TimeUtils.formatDate(c.getTime());
        String weekOfDate = TimeUtils.getWeekOfDate(c.getTime());
        tv_date.setText(fData + " | " + weekOfDate);

        int alarm_hour = mRememberInfo.getAlarm_hour();
        int alarm_minutes = mRememberInfo.getAlarm_minutes();
        tv_alarm_brithday.setText(mRememberInfo.formatSnoozed() + " " + TimeUtils.formatTime(alarm_hour, alarm_minutes));
        int yearInterval = SchedulerRemember.getYearInterval(mRememberInfo);
        mRememberInfo.setYearDistance(yearInterval);
        // Zero years reads as birth only for birthday-type records; otherwise, for example, an
        // interval of 30 shows "30周岁生日".
        if (yearInterval == 0 && mRememberInfo.getType() == RemindConstants.RemindType.Brithday.getType()) {
            tv_age.setText("出生");
        } else {
            tv_age.setText(yearInterval + "周岁生日");
        }
        // Distances 0 and 1 use the words for today and tomorrow; any other distance prints as its
        // absolute value, so 12 shows 还有 12 天.
        if (mRememberInfo.getDayDistance() == 0) {
            tv_distance_tips1.setText("就在");
            tv_distance.setText("今天");
            tv_distance_tips2.setText("");
        } else if (mRememberInfo.getDayDistance() == 1) {
            tv_distance_tips1.setText("就在");
            tv_distance.setText("明天");
            tv_distance_tips2.setText("");
        } else {
            tv_distance_tips1.setText("还有");
            tv_distance.setText("" + Math.abs(mRememberInfo.getDayDistance()));
            tv_distance_tips2.setText("天");
        }

        // The star sign is derived from the stored birth date.
        AstroTypeInfo typeInfo = CoreConstants.getAstroTypeInfo(TimeUtils.getDate(mRememberInfo.getBrithday()));
        item_astro.setSubTitleText(typeInfo.getName());
        // The blessing screen receives only the mobile number, in a bundle.
        btn_send_bless.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mRememberInfo.getMobile());
            Tools.openActivity(mContext, SendBlessActivity.class, bundle);
        });
        item_astro.setOnClickListener(view -> {
            // The click can come after the record is replaced, so the record is checked for null
            // when the click arrives.
            if (mRememberInfo != null) {
                PageUtils.openAstro(mContext, TimeUtils.getDate(mRememberInfo.getBrithday()));
            }
        });
    }

    //纪念日提醒相关数据
    private void initAnniversary() {
        layout_anniversary.setVisibility(View.VISIBLE);
        iv_top_bg.setImageResource(R.drawable.remember_bg_details_anniversary);
        MItemView item_anniversary = (MItemView) getViewById(R.id.item_anniversary);
        TextView tv_alarm_anniversary = (TextView) getViewById(R.id.tv_alarm_anniversary);

        EditText et_event = (EditText) getViewById(R.id.et_event);
        tv_name.setText(mRememberInfo.getName());
        // Zero years reads as the anniversary itself; otherwise, for example, 3 shows "3周年纪念日".
        int yearInterval = SchedulerRemember.getYearInterval(mRememberInfo);
        mRememberInfo.setYearDistance(yearInterval);
        if (yearInterval == 0) {
            tv_age.setText("纪念日");
        } else {
            tv_age.setText(yearInterval + "周年纪念日");
        }
        // The same day-distance wording as the birthday page follows, with 0 and 1 as today and
        // tomorrow.
        int dayDistance = SchedulerRemember.dayDistance(mRememberInfo);
        mRememberInfo.setDayDistance(dayDistance);
        if (mRememberInfo.getDayDistance() == 0) {
            tv_distance_tips1.setText("就在");
            tv_distance.setText("今天");
            tv_distance_tips2.setText("");
        } else if (mRememberInfo.getDayDistance() == 1) {
            tv_distance_tips1.setText("就在");
            tv_distance.setText("明天");
            tv_distance_tips2.setText("");
        } else {
            tv_distance_tips1.setText("还有");
            tv_distance.setText("" + Math.abs(mRememberInfo.getDayDistance()));
            tv_distance_tips2.setText("天");
        }

        // The date line is today plus the computed distance, as for birthdays.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, mRememberInfo.getDayDistance());
        String fData = TimeUtils.formatDate(c.getTime());
        String weekOfDate = TimeUtils.getWeekOfDate(c.getTime());
        tv_date.setText(fData + " | " + weekOfDate);

        // The anniversary date is read from the same stored date field that birthdays use.
        if (mRememberInfo.isLunar_mode()) {
            item_anniversary.setSubTitleText("农历 " + mLunarUtils.getLunarString(TimeUtils.getDate(mRememberInfo.getBrithday())));
        } else {
            item_anniversary.setSubTitleText("公历 " + mRememberInfo.getBrithday());
        }

        // The record's free text is placed in the event field.
        et_event.setText(mRememberInfo.getTxt());

        int alarm_hour = mRememberInfo.getAlarm_hour();
        int alarm_minutes = mRememberInfo.getAlarm_minutes();
        tv_alarm_anniversary.setText(mRememberInfo.formatSnoozed() + " " + TimeUtils.formatTime(alarm_hour, alarm_minutes));
    }

    //倒数日提醒相关数据
    private void initLastDay() {
        layout_lastDay.setVisibility(View.VISIBLE);
        iv_top_bg.setImageResource(R.drawable.remember_bg_details_countdown);
        TextView tv_alarm_lastday = (TextView) getViewById(R.id.tv_alarm_lastday);

        int alarm_hour = mRememberInfo.getAlarm_hour();
        int alarm_minutes = mRememberInfo.getAlarm_minutes();
        tv_alarm_lastday.setText(mRememberInfo.formatSnoozed() + " " + TimeUtils.formatTime(alarm_hour, alarm_minutes));

        tv_name.setText(mRememberInfo.getName());
        tv_age.setText("倒数日");
        // Last day uses getDayDistance instead of dayDistance and, unlike the other renderers,
        // handles negative values: -4 shows 已过 4 天.
        int dayDistance = SchedulerRemember.getDayDistance(mRememberInfo);
        mRememberInfo.setDayDistance(dayDistance);
        if (mRememberInfo.getDayDistance() == 0) {
            tv_distance_tips1.setText("就在");
            tv_distance.setText("今天");
            tv_distance_tips2.setText("");
        } else if (mRememberInfo.getDayDistance() == 1) {
            tv_distance_tips1.setText("就在");
            tv_distance.setText("明天");
            tv_distance_tips2.setText("");
        } else if (mRememberInfo.getDayDistance() > 0) {
            tv_distance_tips1.setText("还有");
            tv_distance.setText("" + Math.abs(mRememberInfo.getDayDistance()));
            tv_distance_tips2.setText("天");
        } else {
            tv_distance_tips1.setText("已过");
            tv_distance.setText("" + Math.abs(mRememberInfo.getDayDistance()));
            tv_distance_tips2.setText("天");
        }

        // The date line shows the stored target date and its weekday, not today plus the distance.
        tv_date.setText(mRememberInfo.getBrithday() + " | " + TimeUtils.getWeekOfDate(mRememberInfo.getBrithday()));
    }

    private void delete() {
        // Deletion waits for a choice in a confirmation dialog.
        showAlertDialog("是否删除?", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    //删除计划并刷新页面
                    if (mRememberInfo != null) {
                        mRememberInfo.delete();
                        MToast.showShort(mContext, "成功删除");
                        // The deletion is broadcast as a RefreshCalendarEvent carrying the type,
                        // the code 2 and the removed record; this activity is still registered, so
                        // its own onRefreshEvent also receives the post before finish() runs.
                        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(mRememberInfo.getType(), 2, mRememberInfo));
                        finish();
                    }
                }
                // The dialog is dismissed whichever button was pressed.
                dialog.dismiss();
            }
        });
    }
}
