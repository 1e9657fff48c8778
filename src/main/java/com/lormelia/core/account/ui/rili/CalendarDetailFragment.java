/*
 * Shows the financial entries of the month containing a chosen date as a grouped, fully expanded
 * list, with total spend, total income and balance above it. newInstance stores the date in the
 * arguments, and initView reads it back after wiring the views and registering with EventBus.
 * loadData is the single path that queries the month, fills the adapter and rewrites the three
 * totals. It runs on the first load, on pull-to-refresh, on refresh(Date) and on each
 * FinancicalEvent.UpdateEvent delivered on the main thread. onDestroy unregisters from EventBus.
 */
package com.lormelia.core.account.ui.rili;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravovo.mdroid.views.MyExpandableListView;
import com.lormelia.core.account.R;
import com.lormelia.core.account.adapter.DetailExpandAdapter;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialGroupInfo;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.ui.BaseFragment;
import com.lormelia.core.account.util.AccountUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日历显示数据详情列表
 *
 */
public class CalendarDetailFragment extends BaseFragment {
    private LinearLayout layout_login_alarm;
    private TextView tv_income;//总收入
    private TextView tv_spend;//总支出
    private TextView tv_balance;//结余
    private SwipeRefreshLayout mSwipeLayout;
    private LinearLayout emptyView;
    private DetailExpandAdapter adapter;
    private MyExpandableListView mExpandableListView;
    /**
     * Placeholder only: initView overwrites it, first with the current time and then with the
     * argument date.
     */
    private Date mCurrentDate = new Date();
    public Calendar cal;
    public int mCurrentYear = 0; //当前年

    private double incomeCount = 0;//收入总金额
    private double spendCount = 0;//支出总金额
    private double balance = 0;//总金额

    public static CalendarDetailFragment newInstance(Date date) {
        CalendarDetailFragment fragment = new CalendarDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report_detail_calendar;
    }

    @Override
    protected void initView() {
        // The isRegistered check keeps a repeated initView from registering the same subscriber
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View layout_tab_bar = getViewById(R.id.layout_tab_bar);
        layout_tab_bar.setBackgroundColor(Color.WHITE);
        layout_login_alarm = getViewById(R.id.layout_login_alarm);
        tv_income = getViewById(R.id.tv_income);
        tv_spend = getViewById(R.id.tv_spend);
        tv_balance = getViewById(R.id.tv_balance);
        mSwipeLayout = getViewById(R.id.swipe_container);
        emptyView = getViewById(R.id.emptyView);
        mExpandableListView = getViewById(R.id.mExpandableListView);

        // Must follow the getViewById calls, because the listeners are attached to mSwipeLayout
        // and layout_login_alarm.
        initEvent();

        cal = Calendar.getInstance();
        mCurrentDate = cal.getTime();
        mCurrentYear = cal.get(Calendar.YEAR);

        // If the arguments bundle is absent, the exception is only printed and mCurrentDate keeps
        // the current time set just above.
        try {
            mCurrentDate = (Date) getArguments().getSerializable("date");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter has to exist before loadData, which fills it and attaches it to the list.
        adapter = new DetailExpandAdapter(mContext);

        loadData();
    }

    private void initEvent() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        layout_login_alarm.setOnClickListener(view -> com.dravovo.mdroid.tools.PageUtils.openLogin(mContext));

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the bus no longer delivers update events to
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        loadData();
    }

    public void refresh(Date date) {
        mCurrentDate = date;
        loadData();
    }

    public void loadData() {

        // The totals are fields that the loop adds into, so they are zeroed first; otherwise each
        // reload would add to the previous figures.
        incomeCount = 0;
        spendCount = 0;
        balance = 0;
        List<FinancialInfo> monthList = DbFinancical.getMonthList(mCurrentDate);
        if (monthList == null || monthList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

        }
        List<FinancialGroupInfo> financialGroup = AccountUtil.getFinancialGroup(monthList);
        for (FinancialInfo item : monthList) {
            // Type 0 counts as spend; every other type value is added to income.
            if (item.getType() == 0) {
                spendCount += item.getMoney();
            } else {
                incomeCount += item.getMoney();
            }
        }

        adapter.setList(financialGroup);
        // The adapter is reattached after each setList, and each group is then expanded so all
        // entries are visible without tapping.
        mExpandableListView.setAdapter(adapter);
        for (int i = 0; i < financialGroup.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
        // Stops the pull-to-refresh spinner, whether the reload was started by a swipe or not.
        mSwipeLayout.setRefreshing(false);

        String spendFormat = AccountUtil.formatPrice(spendCount);
        // Amounts over 10000 are shown in units of 万, for example 25000 becomes formatPrice(2.5)
        // followed by 万; exactly 10000 stays unscaled.
        if (spendCount > 10000) {
            spendFormat = AccountUtil.formatPrice(spendCount / 10000) + "万";
        }
        tv_spend.setText(spendFormat);

        String incomeFormat = AccountUtil.formatPrice(incomeCount);
        if (incomeCount > 10000) {
            incomeFormat = AccountUtil.formatPrice(incomeCount / 10000) + "万";
        }
        tv_income.setText(incomeFormat);

        // The magnitude is formatted first and the sign is added afterwards: income 3000 and spend
        // 5000 give -2000, shown as "-" plus formatPrice(2000); a zero balance gets no sign.
        balance = incomeCount - spendCount;
        String balanceFormat = AccountUtil.formatPrice(Math.abs(balance));
        if (Math.abs(balance) > 10000) {
            balanceFormat = AccountUtil.formatPrice(Math.abs(balance) / 10000) + "万";
        }
        if (balance > 0) {
            balanceFormat = "+" + balanceFormat;
            tv_balance.setText(balanceFormat);
        } else if (balance < 0) {
            balanceFormat = "-" + balanceFormat;
            tv_balance.setText(balanceFormat);
        } else {
            tv_balance.setText(balanceFormat);
        }
    }

    private void initCountMoney() {
    }
}
