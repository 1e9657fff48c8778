/*
 * Alert page for a RememberInfo entry. Types 0 (生日), 1 (纪念日) and 2 (倒数日) each get their own title,
 * icon and message: types 0 and 1 build the message through getMessage, and type 2 formats the
 * date, name and text directly. A ring starts as soon as the views are set up. Confirm opens the
 * entry's detail page for its type and cancel only closes; both finish the host activity and then
 * clear the entry's notification. The MediaPlayer created in playRing belongs to this fragment and
 * is released in onDestroy.
 */
package com.lormelia.core.remind.ui.alert;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.R;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

public class FragmentBrithday extends BaseFragment {
    private RelativeLayout iv_bg;
    private ImageView iv_icon;
    private TextView tv_title, tv_time, tv_date, tv_msg;
    private TextView btn_confirm;//确认:跳转至详情,关闭窗口
    private TextView btn_cancel;//取消:关闭窗口
    private TextView btn_ignore;//忽略

    private RememberInfo mInfo;
    private MediaPlayer mMediaPlayer;

    public static FragmentBrithday newInstance(RememberInfo alarmInfo) {
        FragmentBrithday fragmentBrithday = new FragmentBrithday();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", alarmInfo);
        fragmentBrithday.setArguments(bundle);
        return fragmentBrithday;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mInfo = (RememberInfo) getArguments().getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_dialog_brithday;
    }

    @Override
    protected void initView() {
        iv_bg = (RelativeLayout) getViewById(R.id.iv_bg);
        iv_icon = (ImageView) getViewById(R.id.iv_icon);
        tv_title = (TextView) getViewById(R.id.tv_title);
        tv_time = (TextView) getViewById(R.id.tv_time);
        tv_date = (TextView) getViewById(R.id.tv_date);
        tv_msg = (TextView) getViewById(R.id.tv_msg);
        btn_confirm = (TextView) getViewById(R.id.confirm);
        btn_cancel = (TextView) getViewById(R.id.cancel);
        btn_ignore = (TextView) getViewById(R.id.ignore);

        // Only type 0 gets the birthday background; type 1 and every other value use the remember
        // background.
        if (mInfo.getType() == 0) {
            iv_bg.setBackgroundResource(R.drawable.bg_alarm_brithday);
        } else if (mInfo.getType() == 1) {
            iv_bg.setBackgroundResource(R.drawable.bg_alarm_remember);
        } else {
            iv_bg.setBackgroundResource(R.drawable.bg_alarm_remember);
        }

        // The player is kept in mMediaPlayer so that onDestroy can stop and release it.
        playRing();
        initEvent();
    }

    @Override
    protected void initData() {
        // A type outside 0 to 2 leaves the title, icon and message as the layout defines them.
        if (mInfo.getType() == 0) {//生日
            tv_title.setText("生日提醒");
            iv_icon.setImageResource(R.drawable.icon_remember_brithday);
            tv_msg.setText(getMessage("周岁生日"));
        } else if (mInfo.getType() == 1) {//纪念日
            tv_title.setText("纪念日");
            iv_icon.setImageResource(R.drawable.icon_remember_remember);
            tv_msg.setText(getMessage("周年"));
        } else if (mInfo.getType() == 2) {//倒数日
            tv_title.setText("倒数日");
            iv_icon.setImageResource(R.drawable.icon_remember_remember);
            String strs = TimeUtils.formatDate(mInfo.getBrithday(), "MM月dd日");
            if (mInfo.isLunar_mode()) {
                strs = "农历:" + strs;
            }
            // With lunar_mode on, the result is "农历:" plus the MM月dd日 date, then a blank line, the
            // name, another blank line and the text.
            strs += "\n\n" + mInfo.getName() + "\n\n" + mInfo.getTxt();
            tv_msg.setText(strs);
        }
    }

    private void initEvent() {
        //确认:跳转至详情,关闭窗口
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps types 0, 1 and 2 to the Brithday, Anniversary and LastDay remind types. Any
                // other type opens no page but still closes the alert.
                if (mInfo.getType() == 0) {
                    PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.Brithday.getType(), mInfo);
                } else if (mInfo.getType() == 1) {
                    PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.Anniversary.getType(), mInfo);
                } else if (mInfo.getType() == 2) {
                    PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.LastDay.getType(), mInfo);
                }
                getActivity().finish();
                clearNotification();
            }
        });
        //取消:关闭窗口
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                clearNotification();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player holds native resources, so it is stopped and released here. Setting it to
        // null afterwards keeps later code from using a released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 播放提醒铃声
     */
    private void playRing() {
        mMediaPlayer = MediaPlayer.create(mContext, R.raw.todo_pop);
        mMediaPlayer.setVolume(1.0f, 1.0f);
        mMediaPlayer.start();
    }

    private void clearNotification() {
        MyNotifyUtil.clear(getActivity(), mInfo.getId());
    }

    /**
     * Builds the date, a day label, "是『name』的", an optional "农历:" prefix at the front, then the
     * year interval and the suffix s. Example: distance 1, name A, year interval 30 and s "周岁生日"
     * give "MM月dd日(明天)是『A』的30周岁生日", and a distance above 2 gets no label. The distance is also
     * stored on mInfo, which confirm passes on to the detail page.
     */
    private String getMessage(String s) {
        String strs = TimeUtils.formatDate(mInfo.getBrithday(), "MM月dd日");
        int dayDistance = SchedulerRemember.dayDistance(mInfo);
        mInfo.setDayDistance(dayDistance);
        if (mInfo.getDayDistance() == 0) {
            strs += "(今天)";
        } else if (mInfo.getDayDistance() == 1) {
            strs += "(明天)";
        } else if (mInfo.getDayDistance() == 2) {
            strs += "(后天)";
        }
        strs += "是『" + mInfo.getName() + "』的";
        if (mInfo.isLunar_mode()) {
            strs = "农历:" + strs;
        }
        strs += SchedulerRemember.getYearInterval(mInfo) + s;
        return strs;
    }
}
