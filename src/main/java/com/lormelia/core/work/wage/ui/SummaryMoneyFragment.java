/*
 * Shows one month's income: a ring chart and total rows filled from ApiTotal.totalMonth, plus
 * editable subsidy, deduction and other lists loaded from DbSubsidy. The month comes from the
 * "date" argument in initView or from setDate, and initSubsidy reloads both the lists and the
 * totals for curYear/curMonth. Picking items in PopupMenuSubsidy, changing an amount in
 * PopupMenuSubsidyMoney, or importing last month's lists all write into the shared mSubsidyInfo
 * and then call update(), which saves it, reloads the page and posts WageRefreshEvent. Editing and
 * importing first require login.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.api.ApiSubsidy;
import com.lormelia.core.work.wage.api.ApiTotal;
import com.lormelia.core.work.wage.db.DbSubsidy;
import com.lormelia.core.work.wage.model.SubsidyInfo;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;
import com.lormelia.core.work.wage.model.WageTotalInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 月收入统计页面
 *
 */
public class SummaryMoneyFragment extends BaseFragment {

    private PieChart mChart;
    private PopupMenuSubsidy mPopupMenuSubsidy;

    private MItemView item_jbsr, item_gz, item_jb, item_bt, item_kk, item_kk_other;
    private XButton btn_import;

    private MyListView BListView, KListView, OListView;
    /**
     * Page-level lists that back the three adapters; amount edits index into them by row position,
     * so each must stay in the same order as its adapter's list.
     */
    private List<SubsidyItemInfo> sList;//补贴列表
    private List<SubsidyItemInfo> kList;//扣款列表
    private List<SubsidyItemInfo> oList;//其它列表
    /**
     * Subsidy record for curYear/curMonth; every edit sets one of its lists before update() saves
     * it.
     */
    private SubsidyInfo mSubsidyInfo;
    private ItemAdapter bAdapter, kAdapter, oAdapter;
    private TextView tv_add_subsidies, tv_add_deductions;

    private Calendar mCal = null;
    /**
     * curMonth is 1-based (1..12), unlike Calendar.MONTH.
     */
    private int curYear, curMonth;

    /**
     * Single grey used when the month's total is not positive.
     */
    private int[] noDataColors = {Color.parseColor("#c6c6c6")};
    private int[] colors = {Color.parseColor("#f15b40"), Color.parseColor("#f15b40"), Color.parseColor("#ffb026")};

    public static SummaryMoneyFragment newInstance(Date date) {
        final SummaryMoneyFragment fragment = new SummaryMoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_wage_summary_month;
    }

    @Override
    protected void initView() {
        mCal = Calendar.getInstance();
        try {
            // If the argument is missing or not a Date, the exception is only printed and
            // curYear/curMonth keep their prior values (0 on a new fragment).
            Date date = (Date) getArguments().getSerializable("date");
            mCal.setTime(date);
            curYear = mCal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so +1 gives the 1..12 month used by DbSubsidy and the
            // APIs.
            curMonth = mCal.get(Calendar.MONTH) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mChart = getViewById(R.id.pieChart);
        item_jbsr = getViewById(R.id.item_jbsr);
        item_gz = getViewById(R.id.item_gz);
        item_jb = getViewById(R.id.item_jb);
        item_bt = getViewById(R.id.item_bt);
        item_kk = getViewById(R.id.item_kk);
        item_kk_other = getViewById(R.id.item_kk_other);
        btn_import = getViewById(R.id.btn_import);
        btn_import.setSolidColor(CoreAppData.getThemeColor());

        tv_add_subsidies = getViewById(R.id.tv_add_subsidies);
        tv_add_deductions = getViewById(R.id.tv_add_deductions);
        BListView = getViewById(R.id.BListView);
        KListView = getViewById(R.id.KListView);
        OListView = getViewById(R.id.OListView);
        // One adapter per list; each one's edit handler updates both its own list and the matching
        // page list.
        bAdapter = new ItemAdapter(mContext);
        kAdapter = new ItemAdapter(mContext);
        oAdapter = new ItemAdapter(mContext);
        BListView.setAdapter(bAdapter);
        KListView.setAdapter(kAdapter);
        OListView.setAdapter(oAdapter);

        initEvent();
    }

    @Override
    protected void initData() {
        initSubsidy();
    }

    /**
     * Reads the stored lists synchronously from DbSubsidy, then fetches the money totals
     * asynchronously; the totals rows and chart update only when the request succeeds.
     */
    private void initSubsidy() {
        mSubsidyInfo = DbSubsidy.getInfo(curYear, curMonth);
        mSubsidyInfo.year = curYear;
        mSubsidyInfo.month = curMonth;

        sList = new ArrayList<>();
        kList = new ArrayList<>();
        if (mSubsidyInfo != null) {
            sList = mSubsidyInfo.getSubsidyList();
            kList = mSubsidyInfo.getDeductList();
            oList = mSubsidyInfo.getOtherList();
            // With no stored "other" items, the default entries from WorkConstants.getOthers are
            // shown so there is something to edit.
            if (oList == null || oList.size() == 0) {
                oList = WorkConstants.getOthers();
            }
        }
        bAdapter.setList(sList);
        kAdapter.setList(kList);
        oAdapter.setList(oList);

        ApiTotal.totalMonth(curYear, curMonth, new ApiDataCallback<WageTotalInfo>() {
            @Override
            public void onSuccess(WageTotalInfo mTotalInfo) {
                item_bt.setSubTitleText(mTotalInfo.getSubsidyMoney());
                item_kk.setSubTitleText(mTotalInfo.getDeductMoney());
                item_kk_other.setSubTitleText(mTotalInfo.getDeductOhterMoney());
                // Basic income is basic wage plus overtime pay, e.g. 3000 + 450 shows 3450 after
                // decimalFormat.
                item_jbsr.setSubTitleText(StringUtils.decimalFormat(mTotalInfo.basicMoney + mTotalInfo.workMoney));
                item_gz.setSubTitleText(mTotalInfo.getBasicMoney());
                item_jb.setSubTitleText(mTotalInfo.getWorkMoney());
                initMChart(mTotalInfo.totalMoney);
            }

            @Override
            public void onError(int code, String errorMsg) {
            }
        });
    }

    private void initEvent() {
        //添加补贴
        tv_add_subsidies.setOnClickListener(view -> showPopupMenuSubsidy(view, 0));

        //添加扣款
        tv_add_deductions.setOnClickListener(view -> showPopupMenuSubsidy(view, 1));

        //导入上月
        btn_import.setOnClickListener(view -> importLastMonth());
    }

    /**
     * mMonth must be 1-based; the page reloads at once for the new month.
     */
    public void setDate(int mYear, int mMonth) {
        curYear = mYear;
        curMonth = mMonth;
        initData();
    }

    /**
     * 更新数据
     */
    private void update() {
        // Without a network the edit stays on screen and in mSubsidyInfo but is neither saved nor
        // reloaded.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            MToast.showShort(mContext, "当前无网络");
            return;
        }
        // A positive id means a stored record exists for this month, so it is updated; otherwise a
        // new one is added.
        if (mSubsidyInfo.id > 0) {
            mSubsidyInfo.update();
        } else {
            mSubsidyInfo.add();
        }
        //刷新页面
        initSubsidy();
        // Lets other pages, such as SummaryWorkFragment's subscriber, recompute their figures.
        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
    }

    private void importLastMonth() {
        if (!CoreAppData.isLogin()) {
            showLoginDialog();
            return;
        }
        // Confirms that last month's subsidies and deductions will overwrite the current ones; the
        // dialog is dismissed whichever button is pressed.
        showAlertDialog("如果上月有设置过补贴与扣款，则会自动覆盖当前", "确定", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                importLastMonthData();
            }
            dialog.dismiss();
        });
    }

    private void importLastMonthData() {
        Calendar instance = Calendar.getInstance();
        // Day is set to 1 before the month so a current day of 31 cannot roll a 30-day month over
        // into the next one; then month 1 minus one becomes month 12 of the previous year.
        instance.set(Calendar.DAY_OF_MONTH, 1);
        instance.set(Calendar.YEAR, curYear);
        instance.set(Calendar.MONTH, curMonth - 1);
        instance.add(Calendar.MONTH, -1);//上个月

        ApiSubsidy.getSubsidyInfo(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, new ApiDataCallback<SubsidyInfo>() {
            @Override
            public void onSuccess(SubsidyInfo subsidyInfo) {
                // Only the three JSON list fields are copied, so the current record keeps its own
                // id, year and month and update() saves into this month; a missing record (id 0)
                // imports nothing.
                if (subsidyInfo != null && subsidyInfo.id > 0) {
                    mSubsidyInfo.subsidyJson = subsidyInfo.subsidyJson;
                    mSubsidyInfo.deductJson = subsidyInfo.deductJson;
                    mSubsidyInfo.otherJson = subsidyInfo.otherJson;
                    update();
                    MToast.showShort(mContext, "导入成功");
                }
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    /**
     * Row adapter for one subsidy, deduction or other list; tapping a row opens the amount editor
     * for that item.
     */
    class ItemAdapter extends CommonListAdapter<SubsidyItemInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.work_total_subsidy_item;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final SubsidyItemInfo item, final int position) {
            final MItemView view = holder.getView(R.id.item_subsidy);
            view.setTitleText(item.name);
            view.setSubTitleText(StringUtils.decimalFormat(item.money));
            // The row position is passed on so the edited amount can be written back to the same
            // index in the page list.
            holder.setOnClickListener(R.id.layout_item, view1 -> showPopupMenuSubsidyMoney(view1, item, position));
        }

        private PopupMenuSubsidyMoney mPopupMenuSubsidyMoney;

        /**
         * 显示金额修改菜单
         *
         * @param v item
         */
        private void showPopupMenuSubsidyMoney(View v, SubsidyItemInfo item, int postion) {
            // Guests get the login dialog and no editor.
            if (!CoreAppData.isLogin()) {
                showLoginDialog();
                return;
            }
            mPopupMenuSubsidyMoney = new PopupMenuSubsidyMoney(v, item);
            mPopupMenuSubsidyMoney.setOnPopupWindowClickListener(o -> {
                SubsidyItemInfo info = (SubsidyItemInfo) o;
                // Writes the new amount into the adapter row, then into the page list chosen by
                // item.type (0 subsidy, 1 deduction, 2 other) and stores that list in mSubsidyInfo
                // before saving.
                mList.get(postion).money = info.money;
                notifyDataSetChanged();
                if (item.type == 0) {
                    sList.get(postion).money = info.money;
                    mSubsidyInfo.setSubsidyList(sList);
                } else if (item.type == 1) {
                    kList.get(postion).money = info.money;
                    mSubsidyInfo.setDedusctList(kList);
                } else if (item.type == 2) {
                    oList.get(postion).money = info.money;
                    mSubsidyInfo.setOtherList(oList);
                }
                update();
            });
            mPopupMenuSubsidyMoney.show();
        }
    }

    /**
     * 显示补贴/扣款选择菜单
     *
     * @param v item
     */
    private void showPopupMenuSubsidy(View v, final int type) {
        if (!CoreAppData.isLogin()) {
            showLoginDialog();
            return;
        }

        // The popup gets a copy, so the page list is untouched until the listener delivers its
        // result.
        List<SubsidyItemInfo> nList = new ArrayList<>();
        if (type == 0) {
            nList.addAll(sList);
        } else {
            nList.addAll(kList);
        }
        mPopupMenuSubsidy = new PopupMenuSubsidy(v, type, nList);
        mPopupMenuSubsidy.setOnPopupWindowClickListener(obj -> {
            // The returned list replaces the page list, the adapter's data and the record's list
            // together, keeping the three in step for later amount edits.
            ArrayList<SubsidyItemInfo> mlist = (ArrayList<SubsidyItemInfo>) obj;
            if (type == 0) {
                sList = mlist;
                bAdapter.setList(mlist);
                mSubsidyInfo.setSubsidyList(mlist);
            } else {
                kList = mlist;
                kAdapter.setList(mlist);
                mSubsidyInfo.setDedusctList(mlist);
            }
            update();
        });
        mPopupMenuSubsidy.show();
    }

    /**
     * 更新表盘
     *
     * @param countMoney 总收益
     */
    private void initMChart(double countMoney) {
        if (mTypeface != null) {
            mChart.setCenterTextTypeface(mTypeface);
        }
        String centerText = StringUtils.decimalFormat(countMoney) + "\n\n本月收入";
        mChart.getDescription().setEnabled(false);//设置描述
        mChart.setCenterText(centerText);
        mChart.setCenterTextSize(15f);
        mChart.setHoleRadius(80);
        mChart.setTransparentCircleRadius(80);
        mChart.getLegend().setEnabled(false);

        ArrayList<PieEntry> values = new ArrayList<>();

        // The ring is drawn from one placeholder entry of weight 1, so only its color shows
        // whether there is income.
        if (values.size() == 0) {
            values.add(new PieEntry(1, ""));
        }
        PieDataSet dataSet = new PieDataSet(values, "");
        // A positive total takes the first income color; zero or negative uses grey.
        if (countMoney > 0) {
            dataSet.setColors(colors);
        } else {
            dataSet.setColors(noDataColors);
        }
        dataSet.setSliceSpace(2f);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(12f);

        PieData data = new PieData(dataSet);
        // Transparent value text hides the number on the slice.
        data.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(data);

        mChart.invalidate();
        mChart.setVisibility(View.VISIBLE);
    }

    public void setTheme() {

    }
}
