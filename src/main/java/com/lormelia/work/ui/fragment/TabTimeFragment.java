/*
 * Drives the time tab: a themed background image, a card for today's DbJb and DbQj records, three
 * animated monthly totals and a grid of tool shortcuts. initMonthData reads the current date,
 * loads today's records and requests the month total asynchronously; its success path feeds
 * setTotal. The date and records it caches are what showPopupMenuAdd hands to PopupMenuWage, and a
 * popup click triggers another load. Event-bus subscribers reload data on user or wage changes,
 * reopen the popup on add events, and redraw the background or the icons on theme changes.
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
import com.lormelia.core.ui.BaseFragment;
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

public class TabTimeFragment extends BaseFragment {

    /**
     * Today's records as last loaded by initMonthData; the popup receives these cached objects
     * rather than querying again.
     */
    private WageJbInfo mJbInfo = null;
    private WageQjInfo mQjInfo = null;
    /**
     * Date of the last load, with mMonth 1-based; these fields stay 0 until initMonthData first
     * runs.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private PopupMenuWage mPopupMenuWage;

    private DcTextViewRunNumber tv_jb_money;
    private DcTextViewRunNumber tv_month_money;
    private DcTextViewRunNumber tv_jb_time;

    private WageTodayCardView mWageTodayCardView;

    private LinearLayout layout_today;

    private RelativeLayout theme_image_bg;

    private GridView mGridView;
    private ItemAdapter adapter;

    /**
     * Read only in initView, so it must be set before the view is built for the left icon to
     * appear.
     */
    public boolean hasAty = false;
    private boolean showActionBar = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_time;
    }

    @Override
    protected void initView() {
        if (hasAty) {
            showLeftIcon();
        }
        if (!showActionBar) {
            setStatusBar(getResources().getColor(android.R.color.transparent));
        }

        theme_image_bg = (RelativeLayout) getViewById(R.id.theme_image_bg);
        tv_jb_money = (DcTextViewRunNumber) getViewById(R.id.tv_jb_money);
        tv_month_money = (DcTextViewRunNumber) getViewById(R.id.tv_month_money);
        tv_jb_time = (DcTextViewRunNumber) getViewById(R.id.tv_jb_time);

        mWageTodayCardView = (WageTodayCardView) getViewById(R.id.mWageTodayCardView);
        layout_today = (LinearLayout) getViewById(R.id.layout_today);

        mGridView = (GridView) getViewById(R.id.mGridView);
        // Called directly with null to paint the first background, since the handler ignores its
        // argument. It must come after the theme_image_bg lookup above.
        onThemeImageEvent(null);

        // initEvent uses layout_today, so it also has to follow the view lookups.
        initEvent();

        initTools();

        ImageView iv_ad = (ImageView) getViewById(R.id.iv_ad);
        // Loads a remote animated GIF into iv_ad through the shared Glide engine.
        GlideEngine.createGlideEngine().loadAsGifImage(mContext, "https://img-fe.example/image/df0b8d1e221565-702x345.gif", iv_ad);
    }

    @Override
    protected void initData() {
        initMonthData();
    }

    private void initTools() {
        adapter = new ItemAdapter(mContext);
        adapter.setList(Constants.TabUnitTools);
        mGridView.setAdapter(adapter);
    }

    private void initEvent() {
        layout_today.setOnClickListener(v -> {
            showPopupMenuAdd(v);
        });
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
        // Anchors the popup to the fragment's root view and passes the event's opType instead of
        // the default 0.
        showPopupMenuAdd(getView(), event.getOpType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        if (showActionBar) {
            setStatusBar();
        }
        // Rebinding the grid makes getDrawable re-tint every icon with the new theme color.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeImageEvent(WorkEvent.ThemeImageEvent event) {
        //背景
        setBackground();
    }

    /**
     * Uses three sources in turn. The first built-in theme image is set first as a fallback. A
     * local custom file replaces it when the stored URL decodes to a bitmap; otherwise a named
     * resource is tried. If that also throws, the built-in image stays.
     */
    private void setBackground() {
        //首先显示内置图片
        List<MenuParamInfo> themes = WorkConstants.getThemeImage(mContext);
        // themes must hold at least one entry, and its value is cast to an int resource id.
        int res_id = (int) themes.get(0).getValue();
        theme_image_bg.setBackgroundResource(res_id);

        //然后显示自定义图片
        ThemeImageInfo themeInfo = WageUtils.getThemeImage(mContext);
        boolean error = false;
        Bitmap bitmap = null;
        if (themeInfo.url != null && !themeInfo.url.equals("")) {
            try {
                bitmap = BitmapUtils.getLoacalBitmap(themeInfo.url);
                if (bitmap != null) {
                    theme_image_bg.setBackground(new BitmapDrawable(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
        }
        // bitmap stays null both for an empty URL and for a failed or null decode, so each of
        // these cases reaches the named fallback.
        if ((error || bitmap == null)) {
            if (themeInfo.name != null && !themeInfo.name.equals("")) {
                try {
                    theme_image_bg.setBackgroundResource(themeInfo.getResId(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取月统计数据
     */
    private void initMonthData() {
        setActionBarTitle(WageUtils.getTitle(null));

        Calendar mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March reads as 2 and is stored as 3.
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        mJbInfo = DbJb.getInfo(mYear, mMonth, mDay);
        mQjInfo = DbQj.getInfo(mYear, mMonth, mDay);
        mWageTodayCardView.setData(mJbInfo, mQjInfo);

        // The card row is hidden only when neither record has item info; either one present shows
        // it. Both getInfo results are dereferenced here, so they are expected to be non-null.
        if (mJbInfo.getItemInfo() == null && mQjInfo.getItemInfo() == null) {
            layout_today.setVisibility(View.GONE);
        } else {
            layout_today.setVisibility(View.VISIBLE);
        }
        // The month total arrives asynchronously. onError does nothing, so the counters keep
        // whatever they showed before.
        ApiTotal.totalMonth(mYear, mMonth, new ApiDataCallback<WageTotalInfo>() {
            @Override
            public void onSuccess(WageTotalInfo info) {
                setTotal(info);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private void setTotal(WageTotalInfo mTotalInfo) {
        // mTypeface comes from the base class; when it is null, the counters keep their default
        // font.
        if (null != mTypeface) {
            tv_jb_money.setTypeface(mTypeface);
            tv_month_money.setTypeface(mTypeface);
            tv_jb_time.setTypeface(mTypeface);
        }
        // Each counter gets the same run count of 15, then its target value, then startRun to
        // animate toward it.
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

    /**
     * 弹出记时选项
     */
    private void showPopupMenuAdd(View v) {
        // Taps on the today card use opType 0.
        showPopupMenuAdd(v, 0);
    }

    private void showPopupMenuAdd(View v, int opType) {
        // Copies the cached date and records into the popup's input, so a call before
        // initMonthData would pass zero date fields and null records.
        WageDateInfo wageDateInfo = new WageDateInfo();
        wageDateInfo.year = mYear;
        wageDateInfo.month = mMonth;
        wageDateInfo.day = mDay;
        wageDateInfo.jbInfo = mJbInfo;
        wageDateInfo.qjInfo = mQjInfo;
        mPopupMenuWage = new PopupMenuWage(v, wageDateInfo, opType);
        // Any popup click reloads the month, so the card and totals reflect the change.
        mPopupMenuWage.setOnPopupWindowClickListener(obj -> initMonthData());
        mPopupMenuWage.show();
    }

    class ItemAdapter extends CommonListAdapter<ToolsInfo> {

        public ItemAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.tab_tools_list_item;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final ToolsInfo item, final int position) {
            holder.setText(R.id.tv_name, item.getName());
            // An icon id of 0 skips the image, leaving the layout's default in iv_icon.
            if (item.getIcon() != 0) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
                imageView.setImageDrawable(getDrawable(item.getIcon()));
            }

            View convertView = holder.getConvertView();

            convertView.setOnClickListener(v -> {
                // Positions follow the order of Constants.TabUnitTools; position 3 and any
                // position above 5 fall through without action.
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

                }
            });
        }

        /**
         * Decodes the resource, tints it with the current theme color and scales it to a 72dp
         * square. On a screen where dp2px maps 1dp to 3px, that gives 216 by 216 pixels. Because
         * this runs on every bind, onThemeEvent can recolor the icons by refreshing the adapter.
         */
        private Drawable getDrawable(int rid) {
            int themeColor = MBaseAppData.getThemeColor();
            int size = ScreenUtils.dp2px(mContext, 72);
            Bitmap source = BitmapUtils.bitmapFromResource(getResources(), rid, 0, 0);
            source = BitmapUtils.tintBitmap(source, themeColor);
            source = BitmapUtils.zoomBitmap(source, size, size);
            return new BitmapDrawable(source);
        }
    }

}
