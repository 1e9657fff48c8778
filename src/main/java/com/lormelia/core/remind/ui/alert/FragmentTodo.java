package com.lormelia.core.remind.ui.alert;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FragmentTodo extends BaseFragment {
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_date;
    private TextView tv_msg;
    private TextView btn_confirm;
    private TextView btn_cancel;
    private TextView btn_ignore;
    private ImageView iv_icon;
    private ScheduleInfo mScheduleInfo;
    public static MyViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentAdapter;
    private MediaPlayer mMediaPlayer;
    /**
     * Uses the same "info" key that onCreate reads; a fragment made without this method has no
     * arguments and fails there.
     */
    public static FragmentTodo newInstance(ScheduleInfo info) {
        FragmentTodo fragmentSchedule = new FragmentTodo();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        fragmentSchedule.setArguments(args);
        return fragmentSchedule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the schedule is available to anything the base class does
        // during creation.
        mScheduleInfo = (ScheduleInfo) getArguments().getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_dialog_todo;
    }

    @Override
    protected void initView() {
        iv_icon = getViewById(R.id.iv_icon);
        tv_title = getViewById(R.id.tv_title);
        tv_time = getViewById(R.id.tv_time);
        tv_date = getViewById(R.id.tv_date);
        tv_msg = getViewById(R.id.tv_msg);
        btn_confirm = getViewById(R.id.confirm);
        btn_cancel = getViewById(R.id.cancel);
        btn_ignore = getViewById(R.id.ignore);
        // Of the alerts that use this layout, only this one makes the ignore button and the line4
        // divider visible.
        btn_ignore.setVisibility(View.VISIBLE);
        getViewById(R.id.line4).setVisibility(View.VISIBLE);
        playRing();
        initEvent();
    }

    @Override
    protected void initData() {
        iv_icon.setImageResource(R.drawable.ic_icon_schedule);
        // Shows the start time as 24-hour hour and minute, e.g. 09:30.
        tv_time.setText(TimeUtils.formatDate(mScheduleInfo.getStartTime(), "HH:mm"));
        tv_msg.setText(mScheduleInfo.getTitle());
    }

    private void initEvent() {
        btn_confirm.setOnClickListener(view -> {
            PageUtils.goToAddRemind(mContext,RemindConstants.RemindType.Todo.getType(),mScheduleInfo);
            getActivity().finish();
            clearNotification();
        });
        btn_cancel.setOnClickListener(view -> {
            getActivity().finish();
            clearNotification();
        });
        btn_ignore.setOnClickListener(view -> {
            mScheduleInfo.complate();
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 2, mScheduleInfo));
            getActivity().finish();
            clearNotification();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases only when the player was created in playRing.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 播放提醒提示音
     */
    private void playRing() {
        mMediaPlayer = MediaPlayer.create(mContext, R.raw.todo_pop);
        mMediaPlayer.setVolume(1f, 1f);
        mMediaPlayer.start();
    }

    private void clearNotification() {
        MyNotifyUtil.clear(getActivity(), mScheduleInfo.getId());
    }
}
