/*
 * Hosts the two bottom tabs and the centre add button. The first tab's fragment depends on
 * Constants.WageType, and the second is always TabMyFragmentMeizu. Switching tabs hides and shows
 * fragments in the child fragment manager, so each one keeps its state. Tab icons are tinted grey
 * or theme-colored and rebuilt when a ThemeEvent arrives. ChangeTabEvent lets other code switch
 * tabs, and the add button opens PublishDialog, whose choice depends on login state.
 */
package com.lormelia.work.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.work.wage.ui.PopupMenuWageTime;
import com.lormelia.work.AppData;
import com.lormelia.work.Constants;
import com.lormelia.work.R;
import com.lormelia.work.widget.PublishDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class MainFragment extends MBaseFragment implements View.OnClickListener {

    @ViewInject(R.id.btn_tab_home)
    private TextView btn_tab_home;
    @ViewInject(R.id.btn_tab_user)
    private TextView btn_tab_user;
    @ViewInject(R.id.btn_add)
    private XButton btn_add;

    /**
     * Indexes both fragments and mTabs; it starts at 0 to match the fragment placed by initView.
     */
    private int currentTabIndex = 0;
    private Fragment[] fragments;
    private TextView[] mTabs;
    private FragmentManager fragmentManager;
    private TabHomeFragment mTabHomeFragment;
    private TabTimeFragment mTabTimeFragment;
    private TabUnitFragment mTabUnitFragment;
    private TabMyFragmentMeizu mTabMyFragment_Meizu;
    private PublishDialog mPublishDialog;
    private PopupMenuWageTime mPopupMenuWageTime;

    /**
     * Unselected tabs use this fixed grey, while mSelectColor follows the theme.
     */
    int mNormalColor = Color.parseColor("#989898");
    int mSelectColor;

    /**
     * 保存tab对应的图标（包括常规与选中效果）
     * 0 常规、1 选中
     */
    private List<Drawable[]> mDrawableList = new ArrayList<>();

    @Override
    protected void initView() {
        mTabHomeFragment = new TabHomeFragment();
        mTabUnitFragment = new TabUnitFragment();
        mTabTimeFragment = new TabTimeFragment();
        mTabMyFragment_Meizu = new TabMyFragmentMeizu();
        fragmentManager = getChildFragmentManager();
        // 底部两个tab，首个tab随工资类型而定
        if (Constants.WageType == 0) {
            fragments = new Fragment[]{mTabHomeFragment, mTabMyFragment_Meizu};
        } else if (Constants.WageType == 1) {
            fragments = new Fragment[]{mTabTimeFragment, mTabMyFragment_Meizu};
        } else if (Constants.WageType == 2) {
            fragments = new Fragment[]{mTabUnitFragment, mTabMyFragment_Meizu};
        }
        // Only the first fragment is placed now; the second is added on its first selection in
        // changeTabFragment.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragments[0]).commit();
        mTabs = new TextView[2];
        mTabs[0] = btn_tab_home;
        mTabs[1] = btn_tab_user;
        btn_tab_home.setOnClickListener(this);
        btn_tab_user.setOnClickListener(this);
        initTabsData();

        btn_add.setOnClickListener(v -> showPublishDialog());
    }

    private void initTabsData() {
        mSelectColor = CoreAppData.getThemeColor();

        // The icon size is 26 dp in pixels, about 78 px on a screen with scale 3.
        int size = ScreenUtils.dp2px(mContext, 26);
        Drawable[] drawable1 = getTabDrawable(R.drawable.tab_home, size);
        Drawable[] drawable2 = getTabDrawable(R.drawable.tab_user, size);


        // Clearing first makes a theme rebuild replace both entries instead of appending, so index
        // i keeps matching mTabs[i].
        if (mDrawableList != null) {
            mDrawableList.clear();
        }

        mDrawableList.add(drawable1);
        mDrawableList.add(drawable2);

        changeTabsTheme();
    }

    /**
     * 根据选中与常规颜色，改变drawable
     */
    private Drawable[] getTabDrawable(int resId, int size) {
        // The icon is decoded once, tinted twice and scaled to a size-by-size square; index 0 of
        // the result is the normal image and index 1 the selected one.
        Bitmap bitmap = BitmapUtils.bitmapFromResource(getResources(), resId, 0, 0);

        Bitmap normalBitmap = BitmapUtils.tintBitmap(bitmap, mNormalColor);
        Bitmap selectBitmap = BitmapUtils.tintBitmap(bitmap, mSelectColor);

        Bitmap image1 = BitmapUtils.zoomBitmap(normalBitmap, size, size);
        Bitmap image2 = BitmapUtils.zoomBitmap(selectBitmap, size, size);

        return new Drawable[]{new BitmapDrawable(image1), new BitmapDrawable(image2)};
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void changeTabFragment(int index) {
        // Picking the tab already shown does nothing, so no transaction is run.
        if (index == currentTabIndex) {
            return;
        }

        FragmentTransaction trx = fragmentManager.beginTransaction();
        trx.hide(fragments[currentTabIndex]);
        // A fragment is added only the first time, and after that only shown, which keeps the view
        // it already has.
        if (!fragments[index].isAdded()) {
            trx.add(R.id.content_frame, fragments[index]);
        }
        // Allowing state loss keeps a switch started by an event after state was saved from
        // throwing.
        trx.show(fragments[index]).commitAllowingStateLoss();
        currentTabIndex = index;
        changeTabsTheme();
    }

    private void changeTabsTheme() {
        // The selected tab gets the theme color and the selected icon, and every other tab gets
        // grey and the normal icon.
        for (int i = 0; i < mTabs.length; i++) {
            if (i == currentTabIndex) {
                mTabs[i].setTextColor(mSelectColor);
                TextUtils.setDrawable(mContext, mTabs[i], mDrawableList.get(i)[1], 1, 2);
            } else {
                mTabs[i].setTextColor(mNormalColor);
                TextUtils.setDrawable(mContext, mTabs[i], mDrawableList.get(i)[0], 1, 2);
            }
        }
        btn_add.setSolidColor(mSelectColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tab_home:
                changeTabFragment(0);
                break;
            case R.id.btn_tab_user:
                changeTabFragment(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        // Re-reads the theme color and re-tints both icons and the add button.
        initTabsData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTabEvent(MDroidEvent.ChangeTabEvent event) {
        // The index comes straight from the event and must be 0 or 1 to fit fragments.
        changeTabFragment(event.getTabIndex());
    }

    private void showPublishDialog() {
        // The dialog and its listener are built once and reused on every later press.
        if (mPublishDialog == null) {
            mPublishDialog = new PublishDialog(getActivity());
            mPublishDialog.setOnPopupWindowClickListener(obj -> {
                if (AppData.isLogin()) {
                    Integer selectIndex = (Integer) obj;
                    // Index 2 opens the wallet page; any other index is posted as a WageAddEvent,
                    // and a user who is not logged in is sent to the login page instead.
                    if (selectIndex.intValue() == 2) {
                        PageUtils.goToAddWallet(mContext);
                    } else {
                        EventBus.getDefault().post(new WorkEvent.WageAddEvent(selectIndex));
                    }
                } else {
                    com.dravovo.mdroid.tools.PageUtils.openLogin(mContext);
                }
            });
        }
        mPublishDialog.show();
    }

    private void showPopupMenuWageTime(View anchor) {
        // Each call builds a new popup anchored to the given view.
        mPopupMenuWageTime = new PopupMenuWageTime(anchor, null);
        mPopupMenuWageTime.setOnPopupWindowClickListener(o -> {
        });
        mPopupMenuWageTime.show();
    }
}
