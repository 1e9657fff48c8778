/*
 * Monthly ledger screen that shows income, spending and balance totals above an expandable list of
 * the month's records, grouped by AccountUtil.getFinancialGroup. The month can come from the
 * newInstance argument, from the title's date popup or from a BillDetailEvent. Each of these paths
 * updates cal and mCurrentDate, then calls loadData. Swipe-to-refresh and UpdateEvent also reload
 * the data, and UserEvent switches the login banner. The EventBus registration made in initView is
 * released in onDestroy.
 */
package com.lormelia.core.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.views.MyExpandableListView;
import com.dravovo.mdroid.views.MyScrollView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.account.R;
import com.lormelia.core.account.adapter.DetailExpandAdapter;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialGroupInfo;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailFragment extends BaseFragment {

    private TextView tv_income, tv_spend, tv_balance;
    private TextView actionbar_title;
    /**
     * cal drives the title text while mCurrentDate drives the database query, so the paths that
     * change the month set both.
     */
    public Calendar cal;
    private MyExpandableListView mExpandableListView;
    private LinearLayout emptyView;
    private LinearLayout layout_login_alarm;
    private MyScrollView mScrollView;

    private PopupMenuDate mPopupMenuDate;
    public int mCurrentYear = 0;
    private Date mCurrentDate = new Date();
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Running totals that loadData resets to zero and re-adds on every call before initCountMoney
     * formats them.
     */
    private double incomeCount = 0.0;
    private double spendCount = 0.0;
    private double balance = 0.0;
    private DetailExpandAdapter adapter;

    /**
     * Passes the month to show as a serialized Date under the "date" key, which initView reads
     * back.
     */
    public static DetailFragment newInstance(Date date) {
        DetailFragment newFragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("date", date);
        newFragment.setArguments(args);
        return newFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report_detail;
    }

    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setActionBarTitle(getString(R.string.app_name));

        mScrollView = (MyScrollView) getViewById(R.id.mScrollView);
        layout_login_alarm = (LinearLayout) getViewById(R.id.layout_login_alarm);
        tv_income = (TextView) getViewById(R.id.tv_income);
        tv_spend = (TextView) getViewById(R.id.tv_spend);
        tv_balance = (TextView) getViewById(R.id.tv_balance);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.swipe_container);
        emptyView = (LinearLayout) getViewById(R.id.emptyView);
        mExpandableListView = (MyExpandableListView) getViewById(R.id.mExpandableListView);

        initEvent();

        //标题栏
        actionbar_title = (TextView) getViewById(R.id.actionbar_title);
        //设置标题可换行
        actionbar_title.setSingleLine(false);
        //设置标题显示右方图标
        TextUtils.setDrawable(mContext, actionbar_title, R.drawable.arrow_down_white, 2, 3);

        // Defaults to the current time so the title and query have a value before the argument is
        // read below.
        cal = Calendar.getInstance();
        mCurrentDate = cal.getTime();
        mCurrentYear = cal.get(Calendar.YEAR);//获取当前年份

        setTitle();
        actionbar_title.setVisibility(View.VISIBLE);

        actionbar_title.setOnClickListener((view) -> {
            showPopupMenuDate(view);
        });
        // Replaces the defaults with the date given to newInstance. If reading it throws, the
        // stack trace is printed and setup carries on.
        try {
            mCurrentDate = (Date) getArguments().getSerializable("date");
            cal.setTime(mCurrentDate);
            mCurrentYear = cal.get(Calendar.YEAR);
            setTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter must exist before loadData, which fills it and attaches it to the list.
        adapter = new DetailExpandAdapter(mContext);
        loadData();
        initAlarm();
    }

    private void initAlarm() {
        // The login banner shows only while the user is logged out.
        if (MBaseAppData.isLogin()) {
            layout_login_alarm.setVisibility(View.GONE);
        } else {
            layout_login_alarm.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mSwipeLayout.setOnRefreshListener(() -> loadData());

        layout_login_alarm.setOnClickListener((view) -> {
            Intent intent = new Intent();
            // The login screen is named by a string built from the app's package name, so this
            // module needs no compile-time reference to that class.
            intent.setClassName(mContext, AppUtils.getAppPackageName(mContext) + ".ui.user.UserLoginActivity");
            mContext.startActivity(intent);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent evt) {
        loadData();
        // Scrolls back to the top so the reloaded list is seen from its start.
        mScrollView.scrollTo(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MDroidEvent.UserEvent evt) {
        initAlarm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillDetailEvent(FinancicalEvent.BillDetailEvent evt) {
        int year = evt.getYear();
        int month = evt.getMonth();
        // The day is moved to 1 first. Because Calendar is lenient by default, day 31 with February
        // would otherwise roll over into early March.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so an event month of 3 is stored as index 2.
        cal.set(Calendar.MONTH, month - 1);
        mCurrentDate = cal.getTime();

        setTitle();
        loadData();
    }

    private void setTitle() {
        actionbar_title.setText(TimeUtils.formatDate(cal.getTime(), "yyyy年MM月"));
    }

    private void showPopupMenuDate(View v) {
        // Opens a date picker with the day column hidden, preset to the current date.
        mPopupMenuDate = new PopupMenuDate(v, "选择日期", false, TimeUtils.formatDate(mCurrentDate));
        mPopupMenuDate.setHideDay(true);
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                Map<String, Object> result = (HashMap<String, Object>) object;
                boolean lunnar = (Boolean) result.get("lunarMode");
                // The picked date string is parsed into mCurrentDate and copied into cal, so the
                // title and the query show the same month.
                String date = result.get("date").toString();
                mCurrentDate = TimeUtils.getDate(date);
                cal.setTime(mCurrentDate);
                setTitle();
                loadData();
            }
        });
        mPopupMenuDate.show();
    }

    /**
     * Reloads totals and list for the given date's month; cal and the title keep their current
     * values.
     */
    public void refresh(Date date) {
        this.mCurrentDate = date;
        loadData();
    }

    public void loadData() {
        incomeCount = 0;
        spendCount = 0;
        balance = 0;

        List<FinancialInfo> list = DbFinancical.getMonthList(mCurrentDate);
        // The empty view appears when the month has no records.
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        List<FinancialGroupInfo> groupList = AccountUtil.getFinancialGroup(list);
        for (FinancialInfo info : list) {
            // Type 0 counts as spending, and every other type value counts as income.
            if (info.getType() == 0) {
                spendCount += info.getMoney();
            } else {
                incomeCount += info.getMoney();
            }
        }
        adapter.setList(groupList);
        mExpandableListView.setAdapter(adapter);
        // Every group is expanded after the adapter is reattached, so all records show without
        // taps.
        for (int i = 0; i < groupList.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
        // Stops the swipe spinner after every reload, whatever triggered it.
        mSwipeLayout.setRefreshing(false);

        initCountMoney();
    }

    private void initCountMoney() {
        // 超过一万时以"万"为单位显示
        String income = AccountUtil.formatPrice(incomeCount);
        // The switch to 万 happens only above 10000. For example, 25000 is shown as
        // formatPrice(2.5) followed by 万, while exactly 10000 stays in plain units.
        if (incomeCount > 10000) {
            income = AccountUtil.formatPrice(incomeCount / 10000) + "万";
        }
        String spend = AccountUtil.formatPrice(spendCount);
        if (spendCount > 10000) {
            spend = AccountUtil.formatPrice(spendCount / 10000) + "万";
        }
        tv_spend.setText(spend);
        tv_income.setText(income);
        balance = (incomeCount - spendCount);
        // The magnitude is formatted first and the sign is added by hand. For example, income 300
        // and spending 500 give a balance of -200, shown as "-" plus formatPrice(200); a zero
        // balance gets no sign.
        String balanceStr = AccountUtil.formatPrice(Math.abs(balance));
        if (Math.abs(balance) > 10000) {
            balanceStr = AccountUtil.formatPrice(Math.abs(balance) / 10000) + "万";
        }
        if (balance > 0) {
            tv_balance.setText("+" + balanceStr);
        } else if (balance < 0) {
            tv_balance.setText("-" + balanceStr);
        } else {
            tv_balance.setText(balanceStr);
        }
    }

    @Override
    protected void initData() {
    }
}
