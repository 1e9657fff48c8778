package com.lormelia.core.remind.ui.alert;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.R;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

public class FragmentNote extends BaseFragment {
    private RelativeLayout iv_bg;
    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_date;
    private TextView tv_msg;
    private TextView btn_confirm;
    private TextView btn_cancel;
    private TextView btn_ignore;
    private NoteInfo mInfo;
    private MediaPlayer mMediaPlayer;

    /**
     * The note goes under the "info" key that onCreate reads, so the fragment has to be built
     * here; without arguments, getArguments gives null in onCreate.
     */
    public static FragmentNote newInstance(NoteInfo info) {
        FragmentNote fragmentNote = new FragmentNote();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        fragmentNote.setArguments(args);
        return fragmentNote;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mInfo is already set for any base-class work done during
        // creation.
        mInfo = (NoteInfo) getArguments().getSerializable("info");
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

        tv_title.setText("记事提醒");

        playRing();

        initEvent();
    }

    @Override
    protected void initData() {
        // Relies on initView having assigned the views; the note's add time shows as 24-hour hour
        // and minute, e.g. 14:05.
        iv_bg.setBackgroundResource(R.drawable.bg_alarm_note);
        iv_icon.setImageResource(R.drawable.icon_remember_note);
        tv_time.setText(TimeUtils.formatDateTime(mInfo.getAddTime(), "HH:mm"));
        tv_msg.setText(mInfo.getTxt());
    }

    private void initEvent() {
        // Passes the Notes type with the note so the add-reminder page works on this note; the
        // notification is then cleared by the id still held in mInfo.
        btn_confirm.setOnClickListener(v -> {
            PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Notes.getType(), mInfo);
            getActivity().finish();
            clearNotification();
        });
        btn_cancel.setOnClickListener(v -> {
            getActivity().finish();
            clearNotification();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before playRing ran; nulling the field
        // afterwards keeps the player from being released twice.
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
        MyNotifyUtil.clear(getActivity(), mInfo.getId());
    }
}
