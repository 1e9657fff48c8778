/*
 * Shows a variant of the account tab built from fixed MItemView rows instead of grids. initView
 * tints the header and wires every click handler. initData and user events refresh the header
 * through initUser, and theme events recolor the header and status bar. Each row opens a screen or
 * dialog directly. The two wage rows share WageContentActivity and differ only in a "type" string
 * extra.
 */
package com.lormelia.work.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.account.ui.BaseFragment;
import com.lormelia.core.work.wage.ui.WageContentActivity;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.AboutActivity;
import com.lormelia.work.ui.activity.ThemeActivity;
import com.lormelia.work.ui.user.UserInfoActivity;
import com.lormelia.work.ui.user.UserLoginActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class TabMyFragmentMeizu extends BaseFragment {

    @ViewInject(R.id.item_theme)
    private MItemView item_theme;
    @ViewInject(R.id.item_range)
    private MItemView item_range;
    @ViewInject(R.id.item_money)
    private MItemView item_money;
    @ViewInject(R.id.item_share)
    private MItemView item_share;
    @ViewInject(R.id.item_fankui)
    private MItemView item_fankui;
    @ViewInject(R.id.item_xy)
    private MItemView item_xy;
    @ViewInject(R.id.item_sm)
    private MItemView item_sm;
    @ViewInject(R.id.item_about)
    private MItemView item_about;

    @ViewInject(R.id.layout_top)
    private LinearLayout layout_top;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_my_meizu;
    }

    @Override
    protected void initView() {
        layout_top.setBackgroundColor(AppData.getThemeColor());
        initEvent();
    }

    @Override
    protected void initData() {
        initUser();
    }

    /**
     * Runs on the main thread because initUser updates the avatar and name views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(MDroidEvent.UserEvent event) {
        initUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        //重新设置状态栏颜色
        int color = AppData.getThemeColor();
        layout_top.setBackgroundColor(color);
        setStatusBar(color);
    }

    /**
     * Same header choice as the grid variant, but the phone number is masked in the middle. Only
     * numbers longer than ten characters are rewritten; shorter ones leave the default logged-in
     * label.
     */
    private void initUser() {
        UserInfo user = AppData.getMyUserInfo();
        if (user != null) {
            String profile = user.getHead();
            String nick = "已登录";
            if ((user.getNick() != null && !user.getNick().equals(""))) {
                nick = user.getNick();
            } else {
                if ((user.getMobilePhoneNumber() != null && !user.getMobilePhoneNumber().equals(""))) {
                    String phone = user.getMobilePhoneNumber();
                    if (!TextUtils.isEmpty(phone) && phone.length() > 10) {
                        // The two captured groups keep the first three and the last four digits,
                        // e.g. 13812345678 becomes 138****5678.
                        nick = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    }
                }
            }
            tv_username.setText(nick);
            Glide.with(mContext).asBitmap().load(profile).placeholder(R.drawable.icon_avatar).into(iv_head);
        } else {
            iv_head.setImageResource(R.drawable.icon_avatar);
            tv_username.setText("登录");
        }
    }

    private void initEvent() {
        // Login state is checked on each tap, so the header opens the profile when logged in and
        // the login screen otherwise.
        iv_head.setOnClickListener(v -> {
            if (AppData.isLogin()) {
                Tools.openActivity(mContext, UserInfoActivity.class);
            } else {
                Tools.openActivity(mContext, UserLoginActivity.class);
            }
        });
        tv_username.setOnClickListener(v -> {
            if (AppData.isLogin()) {
                Tools.openActivity(mContext, UserInfoActivity.class);
            } else {
                Tools.openActivity(mContext, UserLoginActivity.class);
            }
        });

        // item_money and item_range open the same activity; the only difference is the type extra,
        // wage_basic versus wage_cycle.
        item_money.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("type", "wage_basic");
            Tools.openActivity(mContext, WageContentActivity.class, bundle);
        });
        item_range.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("type", "wage_cycle");
            Tools.openActivity(mContext, WageContentActivity.class, bundle);
        });
        item_theme.setOnClickListener(v -> {
            Tools.openActivity(mContext, ThemeActivity.class);
        });
        item_about.setOnClickListener(v -> {
            Tools.openActivity(mContext, AboutActivity.class);
        });
        item_share.setOnClickListener(v -> {
            // The share dialog takes its text from the share_content string resource.
            AppUtils.showShareDialog(mContext, getString(R.string.share_content));
        });
        item_fankui.setOnClickListener(v -> {
            AppUtils.showAppScoreDialog(mContext);
        });
        // The two agreement rows call the same PageUtils method and differ only in the integer
        // they pass: 2 here and 1 for item_xy.
        item_sm.setOnClickListener(v -> {
            PageUtils.openAgreement(mContext, 2);
        });
        item_xy.setOnClickListener(v -> {
            PageUtils.openAgreement(mContext, 1);
        });
    }

}
