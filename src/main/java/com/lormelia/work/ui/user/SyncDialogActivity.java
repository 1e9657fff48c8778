/*
 * Dialog-style screen that runs the old wage data migration. Confirm disables both buttons, shows
 * a progress bar and queues SyncOldWageDataService. The screen then waits on the main thread for
 * an OldDataComplateEvent. When it arrives, the screen sets told = 1 on the wage user, saves it
 * through ApiWage, and closes with a success or failure toast. Registering with EventBus in
 * onCreate and unregistering in onDestroy bound the window in which the completion event is
 * received.
 */
package com.lormelia.work.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.ApiWage;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.work.R;
import com.lormelia.work.WageEvent;
import com.lormelia.work.receiver.SyncOldWageDataService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 旧版工资数据迁移对话框：启动 SyncOldWageDataService，完成后记下已迁移（told = 1）
 */
public class SyncDialogActivity extends Activity {

    private TextView tv_sync_msg;
    private TextView btn_sync_ok;
    private TextView btn_sync_cancel;
    private ProgressBar pb_sync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_activity_sync_dialog);
        // Tapping outside does not close the dialog, so it ends through its buttons or the
        // completion path.
        setFinishOnTouchOutside(false);
        // Registration happens before the confirm button can start the work, so a completion event
        // posted while this screen exists reaches it.
        EventBus.getDefault().register(this);
        tv_sync_msg = findViewById(R.id.tv_sync_msg);
        btn_sync_ok = findViewById(R.id.btn_sync_ok);
        btn_sync_cancel = findViewById(R.id.btn_sync_cancel);
        pb_sync = findViewById(R.id.pb_sync);
        btn_sync_cancel.setOnClickListener(v -> finish());
        btn_sync_ok.setOnClickListener(v -> {
            // Disabling both buttons prevents queuing the work twice and stops the cancel button
            // from closing the screen mid-migration.
            btn_sync_ok.setEnabled(false);
            btn_sync_cancel.setEnabled(false);
            pb_sync.setVisibility(View.VISIBLE);
            tv_sync_msg.setText("正在同步旧版工资数据，请稍候…");
            // enqueueWork hands the job to the service's work queue. The result comes back only as
            // an event, not as a return value.
            SyncOldWageDataService.enqueueWork(this, new Intent(this, SyncOldWageDataService.class));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOldDataComplateEvent(WageEvent.OldDataComplateEvent evt) {
        WageUser info = WageUtils.getWageUserInfo();
        info.told = 1;
        // The dialog finishes on both success and error, so it never stays open after the update
        // call ends.
        ApiWage.updateWageUserInfo(this, info, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                MToast.showShort(SyncDialogActivity.this, "同步完成");
                finish();
            }

            @Override
            public void onError(int code, String errorMsg) {
                MToast.showShort(SyncDialogActivity.this, "同步失败，请稍后重试");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity and
        // releases EventBus's reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
