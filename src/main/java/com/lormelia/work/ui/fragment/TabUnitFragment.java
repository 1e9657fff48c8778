/*
 * Shows the wage home tab: a themed background, a card for today, three animated monthly totals
 * and a grid of tool tiles that open other screens. initMonthData is the central refresh. It reads
 * today's date, loads today's records from DbJb and DbQj, fills the card, and then asks ApiTotal
 * for the month totals, which setTotal animates on success. A login, a wage-refresh event and any
 * click in the edit popup all rerun it, so the date fields and records the popup is built from
 * come from the latest refresh. The background image and the tool-icon tint follow the theme
 * through the ThemeImageEvent and ThemeEvent subscribers.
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
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.ApiTotal;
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
import com.lormelia.work.Constants;
import com.lormelia.work.R;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工薪Tab
 *
 */
public class TabUnitFragment extends com.lormelia.core.ui.BaseFragment {
    //首页下面tab的工具栏
    private GridView mGridView;
    /**
     * Holds the themed background; setBackground first paints the default resource on it and may
     * then replace that with a custom image or a named theme.
     */
    private RelativeLayout theme_image_bg;

    //工薪基本信息
    private WageJbInfo mJbInfo = null;
    /**
     * Today's DbQj record; each initMonthData reloads it together with mJbInfo, and both are
     * passed to the today card and the edit popup.
     */
    private WageQjInfo mQjInfo = null;
    //工资收入
    private DcTextViewRunNumber tv_jb_money;
    //月总收入累计
    private DcTextViewRunNumber tv_month_money;
    //工资卡片
    private WageTodayCardView mWageTodayCardView;

    //今日布局隐藏
    private LinearLayout layout_today;
    //当前日期
    private int mYear;
    /**
     * Stored 1-based (January = 1), converted in initMonthData from Calendar's 0-based month.
     */
    private int mMonth;
    private int mDay;

    /**
     * Grid adapter for the tool tiles; onThemeEvent calls notifyDataSetChanged on it so the icons
     * are re-tinted with the new theme colour.
     */
    private ItemAdapter adapter;
    /**
     * Replaced by a new popup on every showPopupMenuAdd call.
     */
    private PopupMenuWage mPopupMenuWage;

    //主activity参数
    public boolean hasAty = false;
    //是否显示操作栏
    private boolean showActionBar = false;
    //总时长
    private DcTextViewRunNumber tv_jb_time;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_unit;
    }

    @Override
    protected void initView() {
        // hasAty is public and is read only here, so it must be set before initView runs for the
        // left icon to appear.
        if (hasAty) {
            showLeftIcon();
        }

        //默认不显示ActionBar
        if (!showActionBar) {
            // Without an action bar, the status bar colour is set to transparent.
            setStatusBar(getResources().getColor(android.R.color.transparent));
        }

        theme_image_bg = (RelativeLayout) getViewById(R.id.theme_image_bg);

        tv_jb_money = (DcTextViewRunNumber) getViewById(R.id.tv_jb_money);

        tv_month_money = (DcTextViewRunNumber) getViewById(R.id.tv_month_money);

        tv_jb_time = (DcTextViewRunNumber) getViewById(R.id.tv_jb_time);

        mWageTodayCardView = (WageTodayCardView) getViewById(R.id.mWageTodayCardView);
        layout_today = (LinearLayout) getViewById(R.id.layout_today);
        mGridView = (GridView) getViewById(R.id.mGridView);

        // Called directly with null to paint the first background; the handler does not use its
        // argument.
        onThemeImageEvent(null);

        initEvent();
        initTools();

        ImageView iv_ad = (ImageView) getViewById(R.id.iv_ad);
        // Loads an animated GIF banner from a remote address into iv_ad through the Glide engine.
        GlideEngine.createGlideEngine().loadAsGifImage(mContext,
                "https://img-fe.ads.example/image/df0b8d1e221565-702x345.gif", iv_ad);
    }

    @Override
    protected void initData() {
        initMonthData();
    }

    private void initTools() {
        adapter = new ItemAdapter(mContext);
        // Tiles come from Constants.TabUnitTools, and ItemAdapter's click handler maps by
        // position, so the order of that list decides which screen each tile opens.
        adapter.setList(Constants.TabUnitTools);
        mGridView.setAdapter(adapter);
    }

    private void initEvent() {
        // Tapping today's area opens the edit popup through the one-argument overload, which
        // passes type 0.
        layout_today.setOnClickListener(this::showPopupMenuAdd);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MDroidEvent.UserEvent event) {
        //登录刷新数据
        initMonthData();
    }

    /**
     * 班次刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent event) {
        // Reloads today's records and the month totals after the shifts change.
        initMonthData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageAddEvent(WorkEvent.WageAddEvent event) {
        // Anchors the popup on the fragment's root view; the event's op type picks which menu
        // opens at once.
        showPopupMenuAdd(getView(), event.getOpType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        if (showActionBar) {
            // The status bar is recoloured only when the action bar is shown; otherwise it stays
            // transparent.
            setStatusBar();
        }
        // Rebinding runs getDrawable again for every icon, which tints it with the new theme
        // colour.
        adapter.notifyDataSetChanged();
    }

    /**
     * 背景改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeImageEvent(WorkEvent.ThemeImageEvent event) {
        setBackground();
    }

    private void setBackground() {
        List<MenuParamInfo> themeImageList = WorkConstants.getThemeImage(mContext);
        // Entry 0 of the theme list is the default, and its value is a drawable resource id; it is
        // applied first so the view has a background even when both later steps fail.
        int defaultResId = (Integer) themeImageList.get(0).getValue(); //0=默认主题
        theme_image_bg.setBackgroundResource(defaultResId);

        boolean hasError = false;
        Bitmap bitmap = null;

        ThemeImageInfo themeImageInfo = WageUtils.getThemeImage(mContext);
        // A stored local image path takes priority: if it decodes to a bitmap without an
        // exception, the method returns below.
        if (themeImageInfo.url != null && !themeImageInfo.url.equals("")) {
            try {
                bitmap = BitmapUtils.getLoacalBitmap(themeImageInfo.url);
                if (bitmap != null) {
                    theme_image_bg.setBackground(new BitmapDrawable(bitmap));
                }
            } catch (Exception e) {
                hasError = true;
                e.printStackTrace();
            }
        }
        // Falls through when no path is stored, when decoding returned null or when it threw; the
        // named built-in theme is tried next.
        if (!hasError && bitmap != null) {
            return;
        }
        // With no name either, the default from the first step stays.
        if (themeImageInfo.name != null && !themeImageInfo.name.equals("")) {
            try {
                theme_image_bg.setBackgroundResource(themeImageInfo.getResId(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 初始化月份数据
     */
    private void initMonthData() {
        setActionBarTitle(WageUtils.getTitle(null));
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March gives 2 and is stored as 3; this value is what DbJb,
        // DbQj and ApiTotal receive.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        //基本数据
        mJbInfo = DbJb.getInfo(mYear, mMonth, mDay);
        mQjInfo = DbQj.getInfo(mYear, mMonth, mDay);

        mWageTodayCardView.setData(mJbInfo, mQjInfo);

        // The today area is shown only when at least one of the two records has an item; with both
        // null it is hidden, and tapping it can no longer open the popup.
        if (mJbInfo.getItemInfo() == null && mQjInfo.getItemInfo() == null) {
            layout_today.setVisibility(View.GONE);
        } else {
            layout_today.setVisibility(View.VISIBLE);
        }

        // The totals load asynchronously; on error nothing is updated, so the counters keep their
        // previous values.
        ApiTotal.totalMonth(mYear, mMonth, new ApiDataCallback<WageTotalInfo>() {
            @Override
            public void onSuccess(WageTotalInfo result) {
                setTotal(result);
            }

            @Override
            public void onError(int errCode, String errorMsg) {
            }
        });
    }

    private void setTotal(WageTotalInfo mTotalInfo) {
        // mTypeface comes from the base fragment; when it is null, the counters keep their default
        // font.
        if (mTypeface != null) {
            tv_jb_money.setTypeface(mTypeface);
            tv_month_money.setTypeface(mTypeface);
            tv_jb_time.setTypeface(mTypeface);
        }

        // All three counters use the same run count, and each is set up before its startRun.
        int runCount = 15;
        //收入工资
        tv_jb_money.setRunCount(runCount);
        tv_jb_money.setShowNum(mTotalInfo.getWorkMoney());
        tv_jb_money.startRun();
        //总收入
        tv_month_money.setRunCount(runCount);
        tv_month_money.setShowNum(mTotalInfo.getTotalMoney());
        tv_month_money.startRun();
        //总时长
        tv_jb_time.setRunCount(runCount);
        tv_jb_time.setShowNum(mTotalInfo.getWorkTime());
        tv_jb_time.startRun();
    }

    /**
     * 编辑当天的弹出菜单
     */
    private void showPopupMenuAdd(View view) {
        showPopupMenuAdd(view, 0);
    }

    /**
     * @param type 客户端点击列表的某一项，立即弹出那一个菜单
     */
    private void showPopupMenuAdd(View view, int type) {
        // The popup receives the date and both records from the last initMonthData.
        WageDateInfo info = new WageDateInfo();
        info.year = mYear;
        info.month = mMonth;
        info.day = mDay;
        info.jbInfo = mJbInfo;
        info.qjInfo = mQjInfo;

        mPopupMenuWage = new PopupMenuWage(view, info, type);
        // Any click in the popup reloads the data, so the card and the totals reflect the change.
        mPopupMenuWage.setOnPopupWindowClickListener(o -> {
            initMonthData();
        });
        mPopupMenuWage.show();
    }

    class ItemAdapter extends CommonListAdapter<ToolsInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.tab_tools_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, ToolsInfo item, int position) {
            holder.setText(R.id.tv_name, item.getName());

            // An icon id of 0 means no icon, and the image is not set.
            if (item.getIcon() != 0) {
                ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
                iv_icon.setImageDrawable(getDrawable(item.getIcon()));
            }

            holder.getConvertView().setOnClickListener(view -> {
                // Matching is by position, not by the ToolsInfo item, so it depends on the order
                // of Constants.TabUnitTools; positions without a case fall to default and open
                // nothing.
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
         * Decodes the resource, tints it with the current theme colour and scales it to a 72 dp
         * square converted to pixels, so the tint follows whichever theme is active when the row
         * is bound.
         */
        private Drawable getDrawable(int rid) {
            int themeColor = MBaseAppData.getThemeColor();
            int size = ScreenUtils.dp2px(mContext, 72);
            Bitmap bitmap = BitmapUtils.bitmapFromResource(getResources(), rid, 0, 0);
            bitmap = BitmapUtils.tintBitmap(bitmap, themeColor);

            bitmap = BitmapUtils.zoomBitmap(bitmap, size, size);
            return new BitmapDrawable(bitmap);
        }
    }
}
