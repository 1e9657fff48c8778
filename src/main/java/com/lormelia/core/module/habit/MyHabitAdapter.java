/*
 * A list adapter binds habit rows to habit_list_item_my and makes each whole row open
 * HabitDetailActivity.
 */
package com.lormelia.core.module.habit;

import android.content.Context;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;

public class MyHabitAdapter extends CommonListAdapter<HabitInfo> {

    public MyHabitAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.habit_list_item_my;
    }

    @Override
    public void getCommonView(final ViewHolder holder, final HabitInfo item, int position) {
        /**
         * 点击卡片
         */
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openActivity(mContext, HabitDetailActivity.class);
            }
        });
    }

}
