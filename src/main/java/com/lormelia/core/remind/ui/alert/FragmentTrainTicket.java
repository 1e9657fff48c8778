package com.lormelia.core.remind.ui.alert;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.NotifyUtil;
import com.lormelia.core.R;
import com.lormelia.core.module.trainticket.TrainTicketInfo;
import com.lormelia.core.remind.SchedulerTrainTicket;
import com.lormelia.core.ui.BaseFragment;

import java.util.Calendar;

public class FragmentTrainTicket extends BaseFragment {
    private RelativeLayout iv_bg;
    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_date;
    private TextView tv_msg;
    private TextView btn_confirm;
    private TextView btn_cancel;
    private TextView btn_ignore;

    private TrainTicketInfo mInfo;
    private MediaPlayer mMediaPlayer;

    /**
     * The "info" key has to match the one onCreate reads, or the ticket is never found.
     */
    public static FragmentTrainTicket newInstance(TrainTicketInfo info) {
        FragmentTrainTicket fragment = new FragmentTrainTicket();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mInfo is set for any base-class work during creation.
        mInfo = (TrainTicketInfo) getArguments().getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_dialog_todo;
    }

    @Override
    protected void initView() {
        iv_bg = getViewById(R.id.iv_bg);
        iv_icon = getViewById(R.id.iv_icon);
        tv_title = getViewById(R.id.tv_title);
        tv_time = getViewById(R.id.tv_time);
        tv_date = getViewById(R.id.tv_date);
        tv_msg = getViewById(R.id.tv_msg);
        btn_confirm = getViewById(R.id.confirm);
        btn_cancel = getViewById(R.id.cancel);
        btn_ignore = getViewById(R.id.ignore);

        tv_title.setText("抢购春运火车票");
        btn_cancel.setText("我知道了");
        // The confirm label matches what delay does: ten minutes from the current time.
        btn_confirm.setText("推迟10分钟");
        playRing();
        initEvent();
    }

    @Override
    protected void initData() {
        iv_bg.setBackgroundResource(R.drawable.bg_alarm);

        iv_icon.setImageResource(R.drawable.ic_card_traintiket);
        tv_msg.setText(mInfo.getTxt());
    }

    private void initEvent() {
        // delay already finishes the activity, so the notification is cleared after the new alarm
        // is set.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay();
                clearNotification();
            }
        });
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

    private void delay() {
        // Counts from the current time, not the ticket's earlier time. Calendar.add carries over
        // into the next hour, day, month or year: 23:55 on 31 December becomes 00:05 on 1 January
        // of the next year, stored as month 1, day 1, hour 0, minute 5.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 10);
        mInfo.setYear(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so one is added to store months as 1 to 12.
        mInfo.setMonth(c.get(Calendar.MONTH) + 1);
        mInfo.setDay(c.get(Calendar.DAY_OF_MONTH));
        mInfo.setHour(c.get(Calendar.HOUR_OF_DAY));
        mInfo.setMinutes(c.get(Calendar.MINUTE));
        SchedulerTrainTicket.scheduleAlarm(mContext, mInfo);

        getActivity().finish();
    }

    private void clearNotification() {
        // A NotifyUtil is built for the ticket id only to clear that notification.
        NotifyUtil notify = new NotifyUtil(getActivity(), mInfo.getId());
        notify.clear();
    }
}
