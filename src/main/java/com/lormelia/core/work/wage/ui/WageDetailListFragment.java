/*
 * Lists one month of records in a ListView, either WageJbInfo or WageQjInfo depending on the type
 * argument, and shows an empty view when there are none. initView reads the type and date
 * arguments and attaches the matching adapter. initData loads the month of that date, and setDate,
 * also called by WageDetailFragment when the month changes, reloads from WageUtils and replaces
 * the adapter's list.
 */
package com.lormelia.core.work.wage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class: WageDetailListFragment </br>
 */
public class WageDetailListFragment extends BaseFragment{

    private LinearLayout empty_view;
    private TextView emptyText;
    private ListView mListView;
    private ItemJbAdapter mJbAdapter = null;
    private ItemQjAdapter mQjAdapter = null;
    /**
     * Stays -1 until initView reads the type argument; only 0 and 1 are acted on.
     */
    private int mType=-1;
    /**
     * Holds the date argument and is used only to pick the first month that initData loads.
     */
    private Calendar mCal = null;

    public WageDetailListFragment() {
        super();
    }

    public static WageDetailListFragment newInstance(int type,Date date){
        WageDetailListFragment fragment= new WageDetailListFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putSerializable("date",date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview;
    }

    @Override
    protected void initView() {
        mCal = Calendar.getInstance();
        // A type missing from the bundle reads as 0 and shows WageJbInfo records.
        mType = getArguments().getInt("type");
        // If the date is missing, setTime throws, the exception is caught, and mCal keeps the
        // current time from Calendar.getInstance.
        try {
            Date date = (Date) getArguments().getSerializable("date");
            mCal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        empty_view = getViewById(R.id.empty_view);
        emptyText = getViewById(R.id.emptyText);
        emptyText.setText("暂无数据");
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty, 1);
        mListView = getViewById(R.id.mListView);
        // The list view shows empty_view whenever its adapter has no rows.
        mListView.setEmptyView(empty_view);
        mJbAdapter = new ItemJbAdapter(mContext);
        mQjAdapter = new ItemQjAdapter(mContext);
        // Both adapters are created, but only the one for mType is attached; any other type leaves
        // the list without an adapter.
        if(mType==0){
            mListView.setAdapter(mJbAdapter);
        }else if(mType==1){
            mListView.setAdapter(mQjAdapter);
        }
    }

    @Override
    protected void initData() {
        // Calendar.MONTH is zero-based, hence the +1; setDate takes months numbered from 1.
        setDate( mCal.get(Calendar.YEAR),mCal.get(Calendar.MONTH)+1);
    }

    /**
     * 设置日期
     */
    public void setDate(int mYear,int mMonth){
        // Fetches the month's records and replaces the adapter's list; for a type other than 0 or
        // 1 nothing is loaded.
        if(mType==0){
            List<WageJbInfo> mList = WageUtils.getWageJbList(mYear,mMonth);
            mJbAdapter.setList(mList);
        }else if(mType==1){
            //加载请假记录
            List<WageQjInfo> mList = WageUtils.getWageQjList(mYear,mMonth);
            mQjAdapter.setList(mList);
        }
    }

    /**
     * class: ItemJbAdapter
     */
    class ItemJbAdapter extends CommonListAdapter<WageJbInfo> {

        public ItemJbAdapter(Context ctx) {
            super(ctx);
            this.mContext=ctx;
            // Both adapters use this row layout and fill tv_day, tv_scheme, tv_money and tv_memo
            // with different content.
            this.mLayoutId= R.layout.common_wage_listitem;
        }

        @Override
        public void getCommonView(ViewHolder helper, WageJbInfo obj, int position) {
            showJb(helper,obj,position);
        }

        @SuppressLint("SetTextI18n")
        private void showJb(ViewHolder helper, WageJbInfo obj, int position){
            WageItemInfo wageItemInfo = obj.getItemInfo();
            String week  = TimeUtils.getWeekOfDate(obj.date);
            helper.setText(R.id.tv_day,obj.date+" "+week);
            // The scheme slot shows the pay multiple and the hours from WageUtils.formatHour, and
            // the money slot shows the formatted amount after a ¥ sign.
            String balance = wageItemInfo.getWageMultipleInfo().multiple+"倍 | "+
                    WageUtils.formatHour(wageItemInfo.getHour(),wageItemInfo.getMinute())+"小时";
            helper.setText(R.id.tv_scheme,"[ "+balance+" ]");
            double money = wageItemInfo.money;
            helper.setText(R.id.tv_money,"¥"+ StringUtils.decimalFormat(money));
            helper.setText(R.id.tv_memo,wageItemInfo.getTxt());
        }
    }

/**
 * WageQjInfo: ItemQjAdapter
 */
    class ItemQjAdapter extends CommonListAdapter<WageQjInfo> {

        public ItemQjAdapter(Context ctx) {
            super(ctx);
            this.mContext=ctx;
            this.mLayoutId= R.layout.common_wage_listitem;
        }

        @Override
        public void getCommonView(ViewHolder helper, WageQjInfo obj, int position) {
            showQj(helper,obj,position);
        }

        @SuppressLint("SetTextI18n")
        private void showQj(ViewHolder helper, WageQjInfo obj, int position){
            WageItemInfo wageItemInfo = obj.getItemInfo();
            String week = TimeUtils.getWeekOfDate(obj.date);
            helper.setText(R.id.tv_day,obj.date+" "+week);
            // For these records the scheme slot shows the holiday value and the money slot shows
            // the hours.
            helper.setText(R.id.tv_scheme,"[ "+wageItemInfo.holiday+" ]");
            double hour = WageUtils.formatHour(wageItemInfo.hour,wageItemInfo.minute);
            helper.setText(R.id.tv_money,hour+"小时");
            helper.setText(R.id.tv_memo,wageItemInfo.getTxt());
        }
    }
}
