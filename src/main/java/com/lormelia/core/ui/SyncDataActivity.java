package com.lormelia.core.ui;

import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.util.ServerAccountDb;
import com.lormelia.core.bmob.service.ApiAttendance;
import com.lormelia.core.bmob.service.ApiNote;
import com.lormelia.core.bmob.service.ApiRemember;
import com.lormelia.core.bmob.service.ApiSchedule;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.module.work.attendance.DbAttendance;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName SyncDataActivity
 * @Description 同步数据
 */
public class SyncDataActivity extends BaseActivity {

    /**
     * Starts a sync when pressed; initView gives it the current theme color as its background.
     */
    private MButton btn_syn;

    /**
     * Cloud counts, written only by the success callbacks in initData; they keep their previous
     * text when a request fails or the user is logged out.
     */
    private TextView tv_yun_remember, tv_yun_note, tv_yun_todo, tv_yun_wallet, tv_yun_attendance;
    /**
     * Local counts, read directly from the Db classes each time initData runs.
     */
    private TextView tv_local_remember, tv_local_note, tv_local_todo, tv_local_wallet, tv_local_attendance;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_syndata;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so a destroyed activity no longer receives sync
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setActionBarTitle("同步数据");
        showLeftIcon();

        tv_yun_remember = getViewById(R.id.tv_yun_remember);
        tv_yun_note = getViewById(R.id.tv_yun_note);
        tv_yun_todo = getViewById(R.id.tv_yun_todo);
        tv_yun_wallet = getViewById(R.id.tv_yun_wallet);
        tv_yun_attendance = getViewById(R.id.tv_yun_attendance);
        tv_local_remember = getViewById(R.id.tv_local_remember);
        tv_local_note = getViewById(R.id.tv_local_note);
        tv_local_todo = getViewById(R.id.tv_local_todo);
        tv_local_wallet = getViewById(R.id.tv_local_wallet);
        tv_local_attendance = getViewById(R.id.tv_local_attendance);

        btn_syn = getViewById(R.id.btn_syn);
        btn_syn.setNormalBackgroundColor(CoreAppData.getThemeColor());
        initData();
        initEvent();
    }

    /**
     * Counts SyncComplateEvent posts, one from each of the five syncs SynUtil.synDataAll starts.
     * The loading dialog closes on the fifth, and the counter is then reset to 0.
     */
    private int count = 0;

    /**
     * MAIN thread mode delivers the event on the UI thread, so the dialog and text views can be
     * touched here whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynComplateEvent(MDroidEvent.SyncComplateEvent event) {
        // Events one to four only raise count; the fifth makes it 5, closes the dialog, refreshes
        // the counts and resets count to 0, so the next press counts from zero again.
        if (++count == 5) {
            closeLoadingDialog();
            MToast.showShort(mContext, "同步完成");
            initData();
            count = 0;
        }
    }

    /**
     * Local counts are read first, so they show even when logged out. Remember uses
     * getCountAllSyn, while the other four use getCount.
     */
    private void initData() {
        long countAllSyn = DbRemember.getCountAllSyn();
        long noteCount = DbNotes.getCount();
        long todoCount = DbSchedule.getCount();
        long walletCount = DbFinancical.getCount();
        long attendanceCount = DbAttendance.getCount();
        tv_local_remember.setText(countAllSyn + "");
        tv_local_note.setText(noteCount + "");
        tv_local_todo.setText(todoCount + "");
        tv_local_wallet.setText(walletCount + "");
        tv_local_attendance.setText(attendanceCount + "");
        // Logged out, only the local counts are shown: the cloud counts are per user.
        if (!CoreAppData.isLogin()) {
            return;
        }

        // Each of the five requests has its own callback, and each callback writes only its own
        // TextView, so the results can arrive in any order.
        ApiRemember.getUserRememberCount(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                tv_yun_remember.setText(data + "");
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
        ApiNote.getUserNoteCount(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                tv_yun_note.setText(data + "");
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
        ApiSchedule.getUserScheduleCount(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                tv_yun_todo.setText(data + "");
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
        ServerAccountDb.getUserFinancicalCount(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                tv_yun_wallet.setText(data + "");
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
        ApiAttendance.getUserAttendanceCount(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                tv_yun_attendance.setText(data + "");
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
    }

    /**
     * Login is checked on every press; when the user is logged out, only a toast is shown and no
     * sync starts.
     */
    private void initEvent() {
        btn_syn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CoreAppData.isLogin()){
                    syn();
                }else {
                    MToast.showShort(mContext,"您还未登录");
                }
            }
        });
    }

    private void loginDialog(){
    }

    /**
     * The network check comes before the dialog, so the loading dialog is shown only when a sync
     * actually starts and completion events can close it.
     */
    private void syn() {
        if (NetUtils.isNetworkAvailable(mContext)) {
            showLoadingDialog("正在同步数据...");
            SynUtil.synDataAll(this);
        } else {
            MToast.showShort(mContext, "没有网络连接");
        }
    }

}
