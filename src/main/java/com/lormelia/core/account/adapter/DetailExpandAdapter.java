/*
 * Drives an expandable list in which each group is one day of financial records and each child is
 * one record. Group headers show the day of month, a short weekday and totals whose layout depends
 * on isTypeDetailPage. Children show an icon, name, optional memo and a signed, coloured amount.
 * Tapping a child opens it; a long press vibrates and shows a delete popup, which deletes the
 * record and posts an update event on the default EventBus.
 */
package com.lormelia.core.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonExpandListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.account.R;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialGroupInfo;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DetailExpandAdapter extends CommonExpandListAdapter<FinancialGroupInfo> {

    private boolean showIcon = true;
    private PopupMenuList mPopupMenuList;
    private List<MenuParamInfo> menuList;

    private double spendingCount = 0;
    private double incomeCount = 0;
    /**
     * -1 shows both totals, 0 shows spending only, and any other value shows income only.
     */
    private int isTypeDetailPage = -1;

    public DetailExpandAdapter(Context context) {
        super(context);
        // The list starts empty so the group and child counts work before data is set.
        mList = new ArrayList<>();
        mLayoutGroupId = R.layout.account_listitem_detail_head;
        mLayoutChildId = R.layout.account_listitem_detail;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public double getSpendingCount() {
        return spendingCount;
    }

    public double getIncomeCount() {
        return incomeCount;
    }

    public void setIsTypeDetailPage(int type) {
        isTypeDetailPage = type;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children come straight from the group's own list, so positions index into
        // FinancialGroupInfo.getList().
        return mList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).getList().size();
    }

    @Override
    public void getCommonGroupView(ViewHolder holder, FinancialGroupInfo item, boolean isExpanded, int groupPosition) {
        String date = TimeUtils.getWeekOfDate(item.getTime());
        // Replacing 星期 with 周 shortens the weekday label.
        date = date.replace("星期", "周");
        // Expects a time string laid out like yyyy-MM-dd and takes characters 8 and 9 as the day;
        // a string shorter than 10 characters throws.
        String day = item.getTime().substring(8, 10);
        holder.setText(R.id.tv_time, day + "日/" + date);

        String spendingText = "支出: " + AccountUtil.formatPrice(item.getSpending());
        String incomeText = "收入: " + AccountUtil.formatPrice(item.getIncome());
        TextView tvMoneys = (TextView) holder.getView(R.id.tv_money);
        if (isTypeDetailPage == -1) {
            // Passes the combined text with the income part as the segment to colour with the
            // income colour.
            TextUtils.setTextViewColor(tvMoneys, spendingText + "  " + incomeText, incomeText, mContext.getResources().getColor(R.color.account_money_sr));
        } else if (isTypeDetailPage == 0) {
            TextUtils.setTextViewColor(tvMoneys, spendingText, spendingText, mContext.getResources().getColor(R.color.account_money_zc));
        } else {
            TextUtils.setTextViewColor(tvMoneys, incomeText, incomeText, mContext.getResources().getColor(R.color.account_money_sr));
        }
    }

    @Override
    public void getCommonChildView(ViewHolder holder, FinancialGroupInfo groupInfo, boolean isLastChild, final int groupPosition, final int childrenPosition) {
        final FinancialInfo itemInfo = (FinancialInfo) getChild(groupPosition, childrenPosition);

        holder.setText(R.id.tv_name, itemInfo.getName());
        holder.setImageResource(R.id.iv_type,
                AccountUtil.getTypeResId(itemInfo.getName(), itemInfo.getType()));
        holder.setText(R.id.tv_count, itemInfo.getMemo());
        // Hides the memo line when the memo is null or empty, and shows it otherwise, so recycled
        // rows do not keep the previous visibility.
        if (itemInfo.getMemo() == null || itemInfo.getMemo().equals("")) {
            holder.setVisible(R.id.tv_count, false);
        } else {
            holder.setVisible(R.id.tv_count, true);
        }

        TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
        String money = AccountUtil.formatPrice(itemInfo.getMoney());
        // Type 0 is spending, shown with a minus sign; anything else is income, shown with a plus
        // sign.
        if (itemInfo.getType() == 0) { //支出
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_zc));
            tvMoney.setText("-" + money);
        } else {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_sr));
            tvMoney.setText("+" + money);
        }

        holder.getConvertView().setOnClickListener(v -> {
            AccountUtil.openInfo(mContext, itemInfo);
        });

        // Returning true consumes the long press, so the click listener does not also open the
        // record.
        holder.getConvertView().setOnLongClickListener(v -> {
            showPopupMenuDelete(v, itemInfo, groupPosition, childrenPosition);
            vibrator();
            return true;
        });

    }

    private void vibrator() {
        // Needs the vibrate permission; each long press triggers a 50 ms pulse.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        //震动时间，单位ms
        vibrator.vibrate(50);
    }

    private void showPopupMenuDelete(View v, FinancialInfo item, int groupPosition, int childPosition) {
        // The two-item menu and the popup are built once, on the first long press, and reused
        // afterwards.
        if (menuList == null) {
            menuList = new ArrayList<>();
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(v, menuList);
        }
        // The listener is replaced on every call so that it captures the record just long-pressed
        // rather than the first one.
        mPopupMenuList.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                MenuParamInfo info = (MenuParamInfo) obj;
                int type = (int) info.getValue();
                // Only the delete entry, value 1, acts; cancel, value 0, does nothing here.
                if (type == 1) {
                    MToast.showShort(mContext, "成功删除");
                    item.delete();
                    // The record is deleted before the event is posted, so handlers see it already
                    // removed.
                    EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(3, item));
                }
            }

        });
        mPopupMenuList.show();
    }

}
