/*
 * Shows a bottom dialog with a grid of the twelve months of one year, where each month shows the
 * amount found for it in the given pay stub list. Tapping a month that has no entry sends its year
 * and month to the listener and closes the dialog. The previous and next buttons move the year
 * held in mCal, with next stopping at the current year, and each move rebuilds the month list and
 * adapter through initData. initView looks up the views before initData runs, because initData
 * writes to tv_date and gview.
 */
package com.lormelia.work.widget;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.PaystubInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [选择月份]
 *
 */
public class PopupMenuPayStubMonth extends BaseBottomAnimDialog {

    private Context mContext;
    /**
     * shownYear is the year the grid shows, and thisYear is the calendar year when the dialog was
     * built; the next button stops at thisYear.
     */
    private int shownYear = 0;
    private int thisYear = 0;
    /**
     * Holds the year being shown; only its YEAR field is read or changed.
     */
    private Calendar mCal = null;
    private GridView gview;
    private List<MonthInfo> mList;
    private ItemAdapter adapter;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private TextView tv_date;
    private TextView tv_pre;
    private TextView tv_next;

    /**
     * Never null once the constructor finishes, so initData can loop over it without a check.
     */
    private List<PaystubInfo> pList = null;

    /**
     * 构造器
     *
     * @param anchor 需要对照显示的view
     * @param year   指定的年份
     * @param list   显示的数据
     */
    public PopupMenuPayStubMonth(View anchor, int year, List<PaystubInfo> list) {
        super(anchor, false);
        mContext = anchor.getContext();
        shownYear = year;
        pList = list;
        if (list == null) {
            pList = new ArrayList<PaystubInfo>();
        }
        mCal = Calendar.getInstance();
        thisYear = mCal.get(Calendar.YEAR);
        // A year of 0 or less keeps the calendar at the current year, so initData then shows
        // thisYear.
        if (year > 0) {
            mCal.set(Calendar.YEAR, year);
        }
    }

    @Override
    public void initView(View layout) {
        tv_title = Tools.getViewById(layout, R.id.spinner_title);
        tv_title.setText("选择日期");
        tv_cancel = Tools.getViewById(layout, R.id.tv_cancel);
        tv_ok = Tools.getViewById(layout, R.id.tv_ok);
        tv_ok.setVisibility(View.INVISIBLE);
        tv_pre = Tools.getViewById(layout, R.id.tv_pre);
        tv_next = Tools.getViewById(layout, R.id.tv_next);
        tv_date = Tools.getViewById(layout, R.id.tv_date);
        gview = Tools.getViewById(layout, R.id.gview);

        initEvent();
        initData();
    }

    private void initData() {
        // The year is re-read from the calendar on each rebuild, so shownYear always matches the
        // year after pre/next moves it.
        shownYear = mCal.get(Calendar.YEAR);
        tv_date.setText(shownYear + "年");

        mList = new ArrayList<MonthInfo>();
        // Months run from 1 to 12 and are matched directly against info.month. If the list has two
        // entries for the same month, only the first is used.
        for (int i = 1; i <= 12; i++) {
            double money = 0;
            boolean hasSet = false;
            for (PaystubInfo info : pList) {
                if (info.year == shownYear && info.month == i) {
                    hasSet = true;
                    money = info.money;
                    break;
                }
            }
            mList.add(new MonthInfo(i, money, hasSet));
        }

        // Each rebuild puts a new adapter on the grid instead of changing the old one.
        adapter = new ItemAdapter(mContext);
        adapter.setList(mList);
        gview.setAdapter(adapter);
    }

    private void initEvent() {
        tv_pre.setOnClickListener(view -> {
            mCal.add(Calendar.YEAR, -1);
            initData();
        });

        tv_next.setOnClickListener(view -> {
            // Once shownYear reaches thisYear, clicks on next do nothing, so future years can't be
            // shown. The previous button has no such limit.
            if (shownYear < thisYear) {
                mCal.add(Calendar.YEAR, 1);
                initData();
            }
        });
    }

    /**
     * hasSet is true only when pList has an entry for this year and month; money stays 0 when it
     * has none.
     */
    class MonthInfo {
        int month;
        double money;
        boolean hasSet = false;

        MonthInfo(int month, double money, boolean hasSet) {
            this.month = month;
            this.money = money;
            this.hasSet = hasSet;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_menu_paystub_grid;
    }

    class ItemAdapter extends CommonListAdapter<MonthInfo> {

        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.popup_menu_paystub_grid_item;
        }

        @Override
        public void getCommonView(ViewHolder helper, MonthInfo item, int position) {
            helper.setText(R.id.tv_month, item.month + "月");
            // An amount is shown only when it is positive, so an entry with money 0 shows just the
            // month.
            if (item.money > 0) {
                helper.setText(R.id.tv_money, "¥" + StringUtils.decimalFormat(item.money));
            }
            helper.getConvertView().setOnClickListener(view -> {
                // Months that already have an entry can't be picked. The map holds shownYear as it
                // is when the tap happens, so after moving to the previous year the result carries
                // that earlier year.
                if (listener != null && !item.hasSet) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("year", shownYear);
                    map.put("month", item.month);
                    listener.onPopupWindowItemClick(map);
                    dismiss();
                }
            });
        }
    }
}
