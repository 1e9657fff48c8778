/*
 * Binds financial records to flat list rows, each showing a type icon, name, add time and a
 * signed, coloured amount. Tapping a row opens its record through AccountUtil.openInfo.
 */
package com.lormelia.core.account.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

public class DetailAdapter extends CommonListAdapter<FinancialInfo> {

    /**
     * Controls the add-time line, which is shown by default.
     */
    private boolean showTime = true;

    public DetailAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.account_listitem_detail;
    }

    /**
     * Affects only rows bound after the call, since visibility is applied in getCommonView.
     */
    public void setShowTime(boolean isShow) {
        this.showTime = isShow;
    }

    @Override
    public void getCommonView(final ViewHolder holder, final FinancialInfo item, final int position) {

        holder.setImageResource(R.id.iv_type,
                AccountUtil.getTypeResId(item.getName(), item.getType()));
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_count, item.getAddTime());
        holder.setVisible(R.id.tv_count, showTime);
        TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
        String money = AccountUtil.formatPrice(item.getMoney());
        // Type 0 is spending, shown with a minus sign and the spending colour; every other type
        // counts as income, with a plus sign.
        if (item.getType() == 0) { //支出
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_zc));
            tvMoney.setText("-" + money);
        } else {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_sr));
            tvMoney.setText("+" + money);
        }

        // The listener is reset on each bind, so a recycled row opens the record it currently
        // shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtil.openInfo(mContext, item);
            }
        });

    }
}
