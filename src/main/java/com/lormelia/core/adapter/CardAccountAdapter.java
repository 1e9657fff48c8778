/*
 * Binds FinancialInfo records to account list rows, showing a type icon, a label and a signed,
 * colored amount; tapping a row passes its record to AccountUtil.openInfo.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

public class CardAccountAdapter extends CommonListAdapter<FinancialInfo> {

    public CardAccountAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.account_card_listitem;
    }

    @Override
    public void getCommonView(ViewHolder holder, final FinancialInfo item, int position) {
        holder.setImageResource(R.id.iv_type, AccountUtil.getTypeResId(item.getName(), item.getType()));
        // The memo is preferred as the label, and the name is used only when the memo is null or
        // empty.
        if (item.getMemo() != null && !item.getMemo().equals("")) {
            holder.setText(R.id.tv_name, item.getMemo());
        } else {
            holder.setText(R.id.tv_name, item.getName());
        }

        TextView view = (TextView) holder.getView(R.id.tv_money);
        String price = AccountUtil.formatPrice(item.getMoney());
        // Type 0 is shown with a minus sign in account_money_zc, and any other type with a plus
        // sign in account_money_sr, so a formatted price p reads "-p" or "+p".
        if (item.getType() == 0) {
            view.setTextColor(mContext.getResources().getColor(R.color.account_money_zc));
            view.setText("-" + price);
        } else {
            view.setTextColor(mContext.getResources().getColor(R.color.account_money_sr));
            view.setText("+" + price);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtil.openInfo(mContext, item);
            }
        });
    }
}
