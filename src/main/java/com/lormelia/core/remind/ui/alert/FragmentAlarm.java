/*
 * Alarm alert page that shows the current time and date, the alarm title and a shimmer hint, and
 * keeps the clock text current through timeRunnable. Dismissal comes either from PullDoorView,
 * which sends MSG_LOCK_SUCESS to mHandler, or from the snooze button. Both paths go through
 * stopAlarm, which informs the AlarmInfo, stops the clock and RemindServiceAlarm, re-shows the
 * persistent alarm notification and clears this alarm's notification, after which the host
 * activity is finished. mHandler is shared by the door view and the clock runnable, so removing
 * timeRunnable from it is what stops the clock.
 */
package com.lormelia.core.remind.ui.alert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.views.BlurView;
import com.dravovo.mdroid.views.PullDoorView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.receiver.RemindServiceAlarm;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.AlarmNotificationUtils;

import java.util.Date;

public class FragmentAlarm extends BaseFragment {

    private PullDoorView mPullDoorView;
    private ShimmerTextView shimmer_tv;
    private BlurView mBlurView;
    private Shimmer shimmer;
    private ImageView ivBlurView;
    private TextView tv_time, tv_date, tv_appname, tv_title;

    private TextView btn_snooze;//稍后再说

    private AlarmInfo mAlarmInfo;

    /**
     * Delay before the first clock update posted in initData; later updates use the fixed 1000 ms
     * inside timeRunnable.
     */
    private int runnableTime = 1000;//毫秒
    private boolean srcLock = false;//黑屏前是否已锁屏，默认没有锁屏

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, which
     * is the main thread here because AlarmActivity builds it in initViews. That lets
     * handleMessage and timeRunnable both touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the door view's unlock message is acted on; any other message code is ignored.
            if (PullDoorView.MSG_LOCK_SUCESS == msg.what) {
                onDismiss();
            }
        }
    };
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            String times = TimeUtils.formatDate(new Date(), "HH:mm");
            tv_time.setText(times);
            // Keeps ticking until stopAlarm or onDestroyView removes it. Without that removal it
            // would go on updating tv_time after the page is gone.
            mHandler.postDelayed(this, 1000);
        }
    };

    public static FragmentAlarm newInstance(AlarmInfo alarmInfo) {
        FragmentAlarm fragmentAlarm = new FragmentAlarm();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", alarmInfo);
        fragmentAlarm.setArguments(bundle);
        return fragmentAlarm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments set in newInstance are restored along with the fragment, so this read also
        // works after the fragment is re-created.
        mAlarmInfo = (AlarmInfo) getArguments().getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_alert_alarm;
    }

    @Override
    protected void initView() {
        mPullDoorView = (PullDoorView) getViewById(R.id.mPullDoorView);
        shimmer_tv = (ShimmerTextView) getViewById(R.id.shimmer_tv);
        tv_time = (TextView) getViewById(R.id.tv_time);
        tv_date = (TextView) getViewById(R.id.tv_date);
        tv_appname = (TextView) getViewById(R.id.tv_appname);
        tv_title = (TextView) getViewById(R.id.tv_title);
        btn_snooze = (TextView) getViewById(R.id.tv_snooze);
        ivBlurView = (ImageView) getViewById(R.id.ivBlurView);

        mBlurView = (BlurView) getViewById(R.id.mBlurView);
        mBlurView.setBlurredView(ivBlurView); // make the blur view listen for the blurred view

        // If a shimmer is already running it is cancelled and no new one starts; otherwise a fresh
        // shimmer is started on shimmer_tv.
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
        } else {
            shimmer = new Shimmer();
            shimmer.start(shimmer_tv);
        }
        // From here on, a completed pull on the door view posts to mHandler and ends in onDismiss.
        mPullDoorView.setHandler(mHandler);
        initEvent();
    }

    @Override
    protected void initData() {
        // Without an AlarmInfo the labels keep their layout text and the clock updates are never
        // scheduled.
        if (mAlarmInfo == null) {
            return;
        }
        tv_appname.setText(AppUtils.getAppName(mContext) + "提醒您");
        Date dt = new Date();
        //日期和时间
        String dates = TimeUtils.formatDate(dt, "MM月dd日") + " " + TimeUtils.getWeekOfDate(new Date());
        tv_date.setText(dates);
        String times = TimeUtils.formatDate(dt, "HH:mm");
        tv_time.setText(times);
        //标题
        tv_title.setText(mAlarmInfo.getTitle());
        mHandler.postDelayed(timeRunnable, runnableTime);
        // The snooze button appears only for a positive snooze length; 0 or a negative value hides
        // it.
        if (mAlarmInfo.getSnoozeMinute() > 0) {
            btn_snooze.setVisibility(View.VISIBLE);
        } else {
            btn_snooze.setVisibility(View.GONE);
        }
        srcLock = getActivity().getIntent().getBooleanExtra("lock", false);
    }

    private void initEvent() {
        btn_snooze.setOnClickListener(v -> {
            onSnooze();
            getActivity().finish();
        });
    }

    //稍后再说
    private void onSnooze() {
        // Example: a snooze length of 10 shows "10分钟后提醒".
        MToast.showShort(getActivity(), mAlarmInfo.getSnoozeMinute() + "分钟后提醒");
        onDismiss();
        if (mAlarmInfo != null) {
            // snooze() runs after onDismiss: both set the alarm's one PendingIntent, so the snooze
            // replaces the next repeat, which dismissing the snoozed ring schedules again.
            mAlarmInfo.snooze();
        }
    }

    private void onDismiss() {
        stopAlarm();
        getActivity().finish();
    }

    // 停止闹钟
    private void stopAlarm() {
        if (mAlarmInfo != null) {
            mAlarmInfo.onDismiss();
        }
        mHandler.removeCallbacks(timeRunnable);
        // 停止服务
        Intent stopService = new Intent(mContext, RemindServiceAlarm.class);
        mContext.stopService(stopService);
        //常驻通知
        AlarmNotificationUtils.getInstance().showAlarmNotification(getActivity());
        clearNotification();//清除消息通知
    }

    private void clearNotification() {
        // Passes the alarm's id to MyNotifyUtil.clear, so mAlarmInfo must be non-null when this
        // runs.
        MyNotifyUtil.clear(getActivity(), mAlarmInfo.getId());
    }

    @Override
    public void onDestroyView() {
        // Covers ways of leaving the page that do not go through stopAlarm, so the clock stops in
        // every case.
        mHandler.removeCallbacks(timeRunnable);
        super.onDestroyView();
    }
}
