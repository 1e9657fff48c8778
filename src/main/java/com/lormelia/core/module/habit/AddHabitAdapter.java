/*
 * List adapter for one habit category: each row shows the template's icon and name. Tapping a row
 * opens AddHabitInfoActivity with that HabitInfo as the serializable "info" extra, which the
 * activity reads back to fill its header.
 */
package com.lormelia.core.module.habit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;

public class AddHabitAdapter extends CommonListAdapter<HabitInfo> {

    public AddHabitAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // Row layout that the base adapter inflates for each item; it must contain iv_type and
        // tv_type_name.
        mLayoutId = R.layout.habit_list_item_add;
    }

    @Override
    public void getCommonView(ViewHolder holder, final HabitInfo item, int position) {
        holder.setImageResource(R.id.iv_type, item.getIconResId());
        holder.setText(R.id.tv_type_name, item.getName());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The "info" key must match the extra name that AddHabitInfoActivity checks with
                // hasExtra.
                bundle.putSerializable("info", item);
                Tools.openActivity(mContext, AddHabitInfoActivity.class, bundle);
            }
        });
    }
}
