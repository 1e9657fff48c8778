/*
 * Lists anniversaries in the common card list layout, each with the anniversary number it is
 * heading for. Tapping a row opens that anniversary's detail page.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.utils.PageUtils;

/**
 * 纪念日
 *
 */
public class CardRememberAdapter extends CommonListAdapter<RememberInfo> {

    public CardRememberAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutId = R.layout.common_card_list_item_common;
    }

    @Override
    public void getCommonView(ViewHolder holder, RememberInfo item, int position) {
        holder.setText(R.id.tv_title, item.getName());
        // The interval plus one is the number shown, so 2 shows 3周年. Both distances are written
        // back into the item itself, which is the same object the click passes on.
        int year = SchedulerRemember.getYearInterval(item);
        item.setYearDistance(year + 1);
        item.setDayDistance(SchedulerRemember.dayDistance(item));
        holder.setText(R.id.tv_time, (year+1) + "周年");
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.Anniversary.getType(), item);
            }
        });
    }
}
