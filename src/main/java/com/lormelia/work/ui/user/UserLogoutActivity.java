/*
 * Lets the signed-in user delete their account after confirming in an alert dialog. Deletion
 * removes the user's Bmob record by object id; only when that succeeds does clearComplate start
 * the logout sync service, clear local login state, post a finish event and close the screen.
 */
package com.lormelia.work.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.account.ui.BaseActivity;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.receiver.SyncUserLogoutService;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class UserLogoutActivity extends BaseActivity {

    @ViewInject(R.id.btn_logout)
    private XButton btn_logout;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void initView() {
        setActionBarTitle("账号注销");
        showLeftIcon();
        btn_logout.setSolidColor(AppData.getThemeColor());
        tv_title.setText("很遗憾，" + AppUtils.getAppName(mContext) + "将无法继续为您提供服务了，感谢您一直以来的陪伴，注销本账号后，您将放弃以下权益:");
        initEvent();
    }

    private void initEvent() {
        btn_logout.setOnClickListener(view -> {
            dialog();
        });
    }

    /**
     * 提示对话框
     */
    private void dialog() {
        // Every button press dismisses the dialog after the check on which decides whether logout
        // runs.
        showAlertDialog("账号注销提醒",
                "注销账号会清空您保存在云端及本地的所有的数据，请确认是否要注销？",
                "注销", "取消", (DialogInterface dialog, int which) -> {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        logout();
                    }
                    dialog.dismiss();
                });
    }

    private void logout() {
        clearUser();
    }

    private void clearUser() {
        // A fresh UserInfo carrying only the current user's object id is enough for delete to
        // target the stored record; a failure leaves local state untouched and shows a toast.
        UserInfo userInfo = new UserInfo();
        userInfo.setObjectId(AppData.getMyUserInfo().getObjectId());
        userInfo.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    clearComplate();
                } else {
                    MToast.showShort(mContext, "账号注销失败，请联系管理员!");
                }
            }
        });
    }

    private void clearComplate() {
        Intent syncService = new Intent(mContext, SyncUserLogoutService.class);
        // The user id is read here, before AppData.logout() runs further down, and handed to
        // SyncUserLogoutService.
        syncService.putExtra("userId", AppData.getMyUserId());
        startService(syncService);

        MToast.showShort(mContext, "账号注销成功，您将退出登录!");
        AppData.logout();
        // Posts a FinishEvent keyed by UserInfoActivity's class name so any subscriber for that
        // screen can close it.
        EventBus.getDefault().post(new MDroidEvent.FinishEvent(UserInfoActivity.class.toString()));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_logout;
    }
}
