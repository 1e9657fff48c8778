/*
 * Shows a yearly bill for the year in cal. For each of the twelve months it loads that month's
 * entries from DbFinancical, sums them with AccountUtil.getMoneyAmount and lists one row per
 * month, with year totals for spending, income and balance at the top. The previous and next
 * buttons move cal by one year and rebuild everything through initData. Tapping a month row opens
 * a menu whose detail option posts a BillDetailEvent with the year and month and then closes the
 * activity.
 */
package com.lormelia.core.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.account.R;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.MoneyInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 账单界面
 */
public class BillActivity extends MBaseActivity {

    private TextView tv_income;
    private TextView tv_spend;
    private TextView tv_balance;
    private TextView tv_date;
    private TextView iv_pre, iv_next;
    private ListView listView;
    private ItemAdapter adapter;

    /**
     * Year totals for spending, income and their difference.
     */
    private double zc = 0, sr = 0, jy = 0;
    /**
     * Only its year carries over between calls, since initData resets the day and the month before
     * each query.
     */
    private Calendar cal;
    private int mYear;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_bill;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("账单");
        tv_income = (TextView) getViewById(R.id.tv_income);
        tv_spend = (TextView) getViewById(R.id.tv_spend);
        tv_balance = (TextView) getViewById(R.id.tv_balance);
        tv_date = (TextView) getViewById(R.id.tv_date);
        iv_pre = (TextView) getViewById(R.id.iv_pre);
        iv_next = (TextView) getViewById(R.id.iv_next);
        listView = (ListView) getViewById(R.id.listView);
        adapter = new ItemAdapter(mContext);
        listView.setAdapter(adapter);
        cal = Calendar.getInstance();
        initData();
        initEvent();
    }

    protected void initData() {
        // The totals are reset here because initData runs again on every year change; without the
        // reset they would add up across years.
        zc = 0;
        sr = 0;
        jy = 0;
        mYear = cal.get(Calendar.YEAR);
        tv_date.setText(mYear + "年");

        // 从每月1日开始，避免设置月份时日期溢出到下个月
        cal.set(Calendar.DAY_OF_MONTH, 1);
        List<MoneyInfo> ms = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            cal.set(Calendar.MONTH, i);
            List<FinancialInfo> fs = DbFinancical.getMonthList(cal.getTime());
            MoneyInfo m = AccountUtil.getMoneyAmount(fs);
            // Calendar months run from 0 to 11, while the rows and the later BillDetailEvent use 1
            // to 12.
            m.month = i + 1;
            zc += m.zc;
            sr += m.sr;
            ms.add(m);
        }
        adapter.setList(ms);

        String amountText = AccountUtil.formatPrice(zc);
        // Amounts above ten thousand are shown in units of 万; for example, 25000 becomes
        // formatPrice(2.5) followed by 万, while exactly 10000 is shown in full.
        if (zc > 10000) {
            amountText = AccountUtil.formatPrice(zc / 10000) + "万";
        }
        tv_spend.setText(amountText);

        amountText = AccountUtil.formatPrice(sr);
        if (sr > 10000) {
            amountText = AccountUtil.formatPrice(sr / 10000) + "万";
        }
        tv_income.setText(amountText);

        // The balance is income minus spending, and the sign is added by hand to the formatted
        // absolute value; for example, income 300 and spending 500 give -200, and zero gets no
        // sign.
        jy = sr - zc;
        double d = Math.abs(jy);
        amountText = AccountUtil.formatPrice(d);
        if (d > 10000) {
            amountText = AccountUtil.formatPrice(d / 10000) + "万";
        }
        if (jy > 0) {
            tv_balance.setText("+" + amountText);
        } else if (jy < 0) {
            tv_balance.setText("-" + amountText);
        } else {
            tv_balance.setText(amountText);
        }
    }

    private void initEvent() {
        iv_pre.setOnClickListener(view -> {
            // The year moves while the month is left at December from the last loop pass, which
            // initData resets anyway.
            cal.add(Calendar.YEAR, -1);
            initData();
        });
        iv_next.setOnClickListener(view -> {
            cal.add(Calendar.YEAR, 1);
            initData();
        });
    }

    /**
     * One row per month, showing spending, income and the month's money value, with the colour set
     * by the sign of that value.
     */
    class ItemAdapter extends CommonListAdapter<MoneyInfo> {

        private PopupMenuList mPopupMenuList;
        private List<MenuParamInfo> menuList;

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.account_bill_listitem;
        }

        @Override
        public void getCommonView(ViewHolder holder, final MoneyInfo mT, int position) {
            holder.setText(R.id.tv_month, mT.month + "月");

            TextView tv_zc = (TextView) holder.getView(R.id.tv_zc);
            tv_zc.setText(StringUtils.decimalFormat(mT.zc));

            TextView tv_sr = (TextView) holder.getView(R.id.tv_sr);
            tv_sr.setText(StringUtils.decimalFormat(mT.sr));

            // A negative value uses the spending colour, a positive value the income colour, and
            // zero the title colour.
            double d = mT.money;
            TextView tv_jy = (TextView) holder.getView(R.id.tv_jy);
            tv_jy.setText(StringUtils.decimalFormat(d));
            if (d < 0) {
                tv_jy.setTextColor(mContext.getResources().getColor(R.color.account_money_zc));
            } else if (d > 0) {
                tv_jy.setTextColor(mContext.getResources().getColor(R.color.account_money_sr));
            } else {
                tv_jy.setTextColor(mContext.getResources().getColor(R.color.accountTxtTitle));
            }
            holder.getConvertView().setOnClickListener(view -> {
                showPopupMenu(view, mT);
            });
        }

        /**
         * 显示查看账单详情对话框
         */
        private void showPopupMenu(View v, MoneyInfo info) {
            // The menu items and the popup are built once and reused for later taps.
            if (menuList == null) {
                menuList = new ArrayList<>();
                menuList.add(new MenuParamInfo("查看账单详情", 1, Color.parseColor("#48b3e4")));
                menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
            }
            if (mPopupMenuList == null) {
                mPopupMenuList = new PopupMenuList(v, menuList);
            }
            // The listener is set again on every show, so it captures the row that was just
            // tapped.
            mPopupMenuList.setOnPopupWindowClickListener(item -> {
                MenuParamInfo pm = (MenuParamInfo) item;
                // Value 1 is the detail item; the cancel item carries 0 and does nothing here.
                int type = (int) pm.getValue();
                if (type == 1) {
                    //查看账单详情
                    EventBus.getDefault().post(new FinancicalEvent.BillDetailEvent(mYear, info.month));
                    finish();
                }
            });
            mPopupMenuList.show();
        }
    }
}
