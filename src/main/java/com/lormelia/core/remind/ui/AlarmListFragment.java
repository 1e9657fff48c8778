/*
 * Lists the saved alarms, reloading them from DbAlarm.getList(0) on each onResume. The action-bar
 * add button and the empty-state text both open the add-alarm page. On Android M and later,
 * building the view checks the overlay permission and, if it is missing, offers a dialog that
 * opens the system overlay settings for this package.
 */
package com.lormelia.core.remind.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.lormelia.core.R;
import com.lormelia.core.adapter.AlarmAdapter;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmListFragment extends BaseFragment {

    private ListView mSwipeMenuListView;
    private TextView emptyText;
    private AlarmAdapter adapter;
    private List<AlarmInfo> alarmList = new ArrayList<>();
    /**
     * When true, initEvent also shows the action bar's left icon.
     */
    public boolean hasAty = true;

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("闹钟");
        mSwipeMenuListView = (ListView) getViewById(R.id.mSwipeMenuListView);
        emptyText = (TextView) getViewById(R.id.emptyText);
        emptyText.setText("添加闹钟");
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_alarm, 1);
        // Settings.canDrawOverlays exists from API 23, hence the version check; on older versions
        // no prompt is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                showToAppSettingDialog();
            }
        }
    }

    @Override
    protected void initData() {
        initEvent();
        alarmList = DbAlarm.getList(0);
        adapter = new AlarmAdapter(getActivity());
        mSwipeMenuListView.setAdapter(adapter);
        mSwipeMenuListView.setEmptyView(emptyText);

        adapter.setList(alarmList);
    }

    /**
     * Each resume reruns initData, which re-registers the listeners and sets a new adapter with a
     * fresh query, so alarms added or changed elsewhere appear on return.
     */
    @Override
    public void onResume() {
        initData();
        super.onResume();
    }

    private void initEvent() {
        if (hasAty) {
            showLeftIcon();
        }
        showRightButton(R.drawable.ic_fun_add,
                v -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Alarm.getType(), null));

        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtils.goToAddRemind(getActivity(), RemindConstants.RemindType.Alarm.getType(), null);
            }
        });
    }

    /**
     * The positive button sends the overlay-permission settings action with a "package:" URI, so
     * the settings page opens for this app. The negative button only closes the dialog.
     */
    private void showToAppSettingDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("悬浮窗权限")
                .setMessage(AppUtils.getAppName(mContext) + "需要使用悬浮窗权限，以便闹钟服务能正常工作")
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    startActivity(intent);
                }).setNegativeButton("关闭", (dialog, which) -> {
        }).show();
    }
}
