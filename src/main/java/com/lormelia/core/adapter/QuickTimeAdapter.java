/*
 * Binds RememberInfo items to quick-time rows, showing only each item's name.
 */
package com.lormelia.core.adapter;

import android.content.Context;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.RememberInfo;

import java.util.Date;

public class QuickTimeAdapter extends CommonListAdapter<RememberInfo> {

    public QuickTimeAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mLayoutId = R.layout.common_remind_list_item_quicktime;
    }

    @Override
    public void getCommonView(final ViewHolder holder, final RememberInfo item, final int position) {
        holder.setText(R.id.item_name, item.getName());
    }

    /**
     * Counts calendar years inclusively from the birthday's year to now. Date.getYear values of
     * 100 (birth) and 124 (now) give 124 - 100 + 1 = 25. The 1900 offset in getYear cancels out in
     * the subtraction.
     */
    private int forMateYear(RememberInfo item) {
        Date date = TimeUtils.getDate(item.getBrithday());
        return new Date().getYear() - date.getYear() + 1;
    }

}
