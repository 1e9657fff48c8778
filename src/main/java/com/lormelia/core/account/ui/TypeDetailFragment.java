/*
 * Lists one category's records for the week, month or year containing the moment the page was
 * created, and sums that category's amount. initView registers with EventBus and reads the "info"
 * and "dateType" arguments. initData queries DbFinancical, fills the DetailAdapter, toggles the
 * empty view and recomputes typeMoney. Any UpdateEvent reruns initData until onDestroy
 * unregisters.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.account.R;
import com.lormelia.core.account.adapter.DetailAdapter;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialGroupInfo;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：收支类型详情界面
 */
public class TypeDetailFragment extends MBaseFragment {

    private MyListView listView;
    private DetailAdapter adapter;
    private LinearLayout emptyView;
    private FinancialInfo mFinancialInfo;
    private int dateType = 0;//0周   1 月   2 年
    /**
     * Set once in initView, so the page keeps showing the period it was opened in, even across
     * updates.
     */
    private Date currentDate;
    /**
     * Reset and recomputed from scratch on every initData.
     */
    private double typeMoney;

    public static TypeDetailFragment newInstance(FinancialInfo info, int dateType) {
        TypeDetailFragment fragment = new TypeDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        args.putInt("dateType", dateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report_type_detail;
    }

    @Override
    protected void initView() {
        // The guard avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFinancialInfo = (FinancialInfo) getArguments().getSerializable("info");
        dateType = getArguments().getInt("dateType");
        currentDate = Calendar.getInstance().getTime();
        emptyView = (LinearLayout) getViewById(R.id.emptyView);
        listView = (MyListView) getViewById(R.id.listView);
        adapter = new DetailAdapter(mContext);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        List<FinancialInfo> list = new ArrayList<>();
        if (dateType == 0) {
            // Filters by category name, passing -1 where ReportFragment passes its 0/1 type and
            // the name where it passes null.
            list = DbFinancical.getWeekList(currentDate, -1, mFinancialInfo.getName());
        } else if (dateType == 1) {
            list = DbFinancical.getMonthList(currentDate, -1, mFinancialInfo.getName());
        } else if (dateType == 2) {
            list = DbFinancical.getYearList(currentDate, -1, mFinancialInfo.getName());
        }
        adapter.setList(list);
        // The empty case covers both an unknown dateType, which leaves the initial empty list, and
        // a period with no records.
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        //计算当前时间段内的分类的收支总额
        List<FinancialGroupInfo> groupInfos = AccountUtil.getFinancialGroup(list);
        typeMoney = 0;
        // Type 0 sums each group's spending and any other type sums its income; for example,
        // groups with spending 12 and 8 give 20 for a spending category.
        for (FinancialGroupInfo fgi : groupInfos) {
            if (mFinancialInfo.getType() == 0) {
                typeMoney += fgi.getSpending();
            } else {
                typeMoney += fgi.getIncome();
            }
        }

    }

    /**
     * Main-thread delivery lets initData update the adapter and empty view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the destroyed fragment stops receiving
        // updates.
        EventBus.getDefault().unregister(this);
    }
}
