/*
 * Shows a home tab with today's wage card, three animated monthly totals, a themed background
 * image and a grid of tool shortcuts. initView binds the views, applies the background, wires the
 * today-card click and fills the grid. initData then calls initMonthData, which loads today's DbJb
 * and DbQj records and asks ApiTotal for the month totals; setTotal animates them when that
 * callback succeeds. EventBus subscribers reload the month on user or wage-refresh events, open
 * the add popup on WageAddEvent and re-tint the grid on theme changes. The date fields and today's
 * records are written by initMonthData and read by the popup.
 */
package com.lormelia.work.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.DcTextViewRunNumber;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.model.ThemeImageInfo;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.WorkUtils;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.ApiTotal;
import com.lormelia.core.work.wage.api.ApiWage;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.db.DbQj;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.core.work.wage.model.WageTotalInfo;
import com.lormelia.core.work.wage.ui.PopupMenuWage;
import com.lormelia.core.work.wage.ui.SummaryActivity;
import com.lormelia.core.work.wage.ui.WageContentActivity;
import com.lormelia.core.work.wage.ui.WageDetailActivity;
import com.lormelia.core.work.wage.ui.WageTodayCardView;
import com.lormelia.core.work.wage.ui.WorkSettingActivity;
import com.lormelia.work.AppData;
import com.lormelia.work.Constants;
import com.lormelia.work.R;
import com.lormelia.work.ui.user.SyncDialogActivity;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabHomeFragment extends com.lormelia.core.ui.BaseFragment {

    private LinearLayout layout_today;
    private WageTodayCardView mWageTodayCardView;
    private DcTextViewRunNumber tv_jb_money, tv_month_money, tv_jb_time;
    private GridView mGridView;
    private ItemAdapter adapter;

    /**
     * Today's records, replaced on each initMonthData; getItemInfo is called on both without a
     * null check, so the code relies on DbJb.getInfo and DbQj.getInfo returning a holder even for
     * a day with no entry.
     */
    private WageJbInfo mJbInfo = null;
    private WageQjInfo mQjInfo = null;
    /**
     * 当前选择的年月日
     */
    private int mYear, mMonth, mDay;
    private PopupMenuWage mPopupMenuWage;
    private RelativeLayout theme_image_bg;
    /**
     * Public and read only in initView, so it has to be set before the view is created for the
     * left icon to appear.
     */
    public boolean hasAty = false;
    /**
     * Stays false in this class, so initView makes the status bar transparent and onThemeEvent
     * leaves the status bar alone.
     */
    private boolean showActionBar = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_home;
    }

    @Override
    protected void initView() {
        if (hasAty){
            showLeftIcon();
        }
        if (!showActionBar) {
            setStatusBar(getResources().getColor(android.R.color.transparent));
        }

        theme_image_bg = getViewById(R.id.theme_image_bg);
        tv_jb_money = getViewById(R.id.tv_jb_money);
        tv_month_money = getViewById(R.id.tv_month_money);
        tv_jb_time = getViewById(R.id.tv_jb_time);
        mWageTodayCardView = getViewById(R.id.mWageTodayCardView);
        layout_today = getViewById(R.id.layout_today);
        mGridView = getViewById(R.id.mGridView);
        // Passing null works because onThemeImageEvent ignores its argument; this applies the
        // background once at start through the same path a later ThemeImageEvent takes.
        onThemeImageEvent(null);

        initEvent();
        initTools();

        ImageView iv_ad = getViewById(R.id.iv_ad);
        // Loads an animated GIF from a fixed remote address into the banner image through
        // GlideEngine.
        GlideEngine.createGlideEngine().loadAsGifImage(mContext,"https://img.example/image/df0b8d1e221565-702x345.gif",iv_ad);
    }

    @Override
    protected void initData() {
        initMonthData();
    }

    private void initTools() {
        adapter = new ItemAdapter(mContext);
        // The click handler switches on list position, so the order of Constants.TabTools decides
        // which screen each cell opens; reordering the list without changing the switch sends taps
        // to the wrong screens.
        adapter.setList(Constants.TabTools);
        mGridView.setAdapter(adapter);
    }

    /**
     * Binds each ToolsInfo into tab_tools_list_item, showing its name and a theme-tinted icon, and
     * attaches a click listener keyed on the cell's position.
     */
    class ItemAdapter extends CommonListAdapter<ToolsInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.tab_tools_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, ToolsInfo item, int position) {
            holder.setText(R.id.tv_name, item.getName());

            // An icon id of 0 means no resource, so the image view is left as the layout provides
            // it.
            if (item.getIcon() != 0) {
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                iv_icon.setImageDrawable(this.getDrawable(item.getIcon()));
            }
            holder.getConvertView().setOnClickListener(v -> {
                // Position 0 opens the calendar view of WageContentActivity, 1 the detail list, 2
                // the summary, 3 the paystub, 4 the account screen and 5 settings; any later
                // position does nothing.
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "wage_calendar");
                        Tools.openActivity(mContext, WageContentActivity.class, bundle);
                        break;
                    case 1:
                        Tools.openActivity(mContext, WageDetailActivity.class);
                        break;
                    case 2:
                        Tools.openActivity(mContext, SummaryActivity.class);
                        break;
                    case 3:
                        WorkUtils.openPaystub(mContext);
                        break;
                    case 4:
                        Tools.openActivity(mContext, AccountMainActivity.class);
                        break;
                    case 5:
                        Tools.openActivity(mContext, WorkSettingActivity.class);
                        break;
                    default:
                        break;
                }
            });
        }

        /**
         * Decodes the resource, tints it with the current theme colour and scales it to a 72dp
         * square, for example 216 by 216 pixels at a density of 3. The colour is read on every
         * bind, which is why notifyDataSetChanged in onThemeEvent is enough to re-tint all icons.
         */
        private Drawable getDrawable(int rid) {
            int color = MBaseAppData.getThemeColor();
            int size = ScreenUtils.dp2px(mContext, 72);
            Bitmap bitmap = BitmapUtils.bitmapFromResource(TabHomeFragment.this.getResources(), rid, 0, 0);
            bitmap = BitmapUtils.tintBitmap(bitmap, color);
            bitmap = BitmapUtils.zoomBitmap(bitmap, size, size);
            return new BitmapDrawable(bitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the check below repeats each time the tab comes back into view.
        transferOldData();
    }

    /**
     * When logged in and the stored user's told value is 0, fetches that user from the server and
     * opens SyncDialogActivity on success; an error opens nothing. While told stays 0 the dialog
     * can open again on later resumes.
     */
    private void transferOldData() {
        if (AppData.isLogin()) {
            WageUser uInfo = WageUtils.getWageUserInfo();
            if (uInfo.told.intValue() == 0) {
                ApiWage.getWageUserInfo(getActivity(), uInfo.userId, new ApiDataCallback<WageUser>() {
                    @Override
                    public void onSuccess(WageUser mWageUser) {
                        Tools.openActivity(mContext,SyncDialogActivity.class);
                    }

                    @Override
                    public void onError(int code, String errorMsg) {

                    }
                });
            }

        }
    }

    private void initEvent() {
        layout_today.setOnClickListener(v -> showPopupMenuAdd(v));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MDroidEvent.UserEvent event) {
        initMonthData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent event) {
        initMonthData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageAddEvent(WorkEvent.WageAddEvent event) {
        // The event's opType is passed through as the popup type, while a tap on the today card
        // always uses 0; getView() anchors the popup to the fragment's root view.
        int opType = event.getOpType();
        showPopupMenuAdd(getView(), opType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        if (showActionBar) {
            setStatusBar();
        }
        // adapter is created in initView, so this handler depends on the view having been built
        // before a ThemeEvent arrives.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeImageEvent(WorkEvent.ThemeImageEvent event) {
        setBackground();
    }

    /**
     * Sets the background in up to three layers: the first entry of WorkConstants.getThemeImage as
     * a default, then a bitmap from the local path in objImage.url, and, if that yields nothing,
     * the resource named by objImage. For example, an empty url with a name set leaves the default
     * in place and then replaces it with the named resource.
     */
    private void setBackground() {
        //1.默认图片
        List<MenuParamInfo> themeImageList = WorkConstants.getThemeImage(mContext);
        int resId = (int) themeImageList.get(0).getValue();
        // Applied first so the view still has a background when both later steps fail.
        theme_image_bg.setBackgroundResource(resId);
        //2.设置显示图片
        boolean noBg = false;
        Bitmap bitmap = null;
        ThemeImageInfo objImage = WageUtils.getThemeImage(mContext);
        if (objImage.url != null && !objImage.url.equals("")) {
            try {
                bitmap = BitmapUtils.getLoacalBitmap(objImage.url);
                // A null result without an exception leaves bitmap null, which also sends control
                // into the named-resource fallback below.
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    theme_image_bg.setBackground(drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // noBg covers an exception raised after the bitmap was decoded, such as in
                // setBackground, when bitmap is no longer null.
                noBg = true;
            }
        }
        //没有图片或读取失败
        if (noBg || bitmap == null) {
            //显示本地配置的图片
            if (objImage.name != null && !objImage.name.equals("")) {
                try {
                    // If the name cannot be resolved the exception is caught and whichever
                    // background was set earlier remains.
                    resId = objImage.getResId(mContext);
                    theme_image_bg.setBackgroundResource(resId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 (March becomes 3) as DbJb, DbQj and
     * ApiTotal receive it. Today's card and the visibility of its section update at once; the
     * totals update only when ApiTotal calls back, and a failed call keeps the previous numbers.
     */
    private void initMonthData() {
        String title = WageUtils.getTitle(null);
        setActionBarTitle(title);
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DATE);
        mJbInfo = DbJb.getInfo(mYear, mMonth, mDay);
        mQjInfo = DbQj.getInfo(mYear, mMonth, mDay);

        mWageTodayCardView.setData(mJbInfo, mQjInfo);
        // The today section is hidden only when neither record has an item.
        if (mJbInfo.getItemInfo() == null && mQjInfo.getItemInfo() == null) {
            layout_today.setVisibility(View.GONE);
        } else {
            layout_today.setVisibility(View.VISIBLE);
        }
        //更新月份总计
        ApiTotal.totalMonth(mYear, mMonth, new ApiDataCallback<WageTotalInfo>() {
            @Override
            public void onSuccess(WageTotalInfo mTotalInfo) {
                setTotal(mTotalInfo);
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });


    }

    /**
     * Uses the inherited mTypeface when one is set, then gives each number view a run count of 15
     * and starts it on the value WageTotalInfo returns: work money, total money and work time.
     */
    private void setTotal(WageTotalInfo mTotalInfo) {
        if (mTypeface != null) {
            tv_jb_money.setTypeface(mTypeface);
            tv_month_money.setTypeface(mTypeface);
            tv_jb_time.setTypeface(mTypeface);
        }

        tv_jb_money.setRunCount(15);
        tv_jb_money.setShowNum(mTotalInfo.getWorkMoney());
        tv_jb_money.startRun();

        tv_month_money.setRunCount(15);
        tv_month_money.setShowNum(mTotalInfo.getTotalMoney());
        tv_month_money.startRun();

        tv_jb_time.setRunCount(15);
        tv_jb_time.setShowNum(mTotalInfo.getWorkTime());
        tv_jb_time.startRun();

    }


    private void showPopupMenuAdd(View view) {
        showPopupMenuAdd(view, 0);
    }

    /**
     * Builds a WageDateInfo from the date and records last loaded by initMonthData; before
     * initMonthData has run these are zeros and nulls. The popup's click listener reloads the
     * month so the card and totals reflect whatever it changed. A new popup is built each call and
     * the field keeps only the latest.
     */
    private void showPopupMenuAdd(View view, int type) {
        WageDateInfo mDateInfo = new WageDateInfo();
        mDateInfo.year = mYear;
        mDateInfo.month = mMonth;
        mDateInfo.day = mDay;
        mDateInfo.jbInfo = mJbInfo;
        mDateInfo.qjInfo = mQjInfo;

        mPopupMenuWage = new PopupMenuWage(view, mDateInfo, type);
        mPopupMenuWage.setOnPopupWindowClickListener(o -> {
            //更新列表
            initMonthData();
        });
        mPopupMenuWage.show();
    }


}
