/*
 * Fills one row of the shift summary list for each SummaryInfo: the day count is shown with a 天
 * suffix, and the name view, cast to XButton, takes the item's color as its fill and its title as
 * its text.
 */
package com.lormelia.core.work.wage;

import android.content.Context;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.R;
import com.lormelia.core.work.wage.model.SummaryInfo;

public class ShiftAdapter extends CommonListAdapter<SummaryInfo> {

    public ShiftAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.common_module_work_shift_item;
    }

    @Override
    public void getCommonView(ViewHolder helper, SummaryInfo item, int position) {
        helper.setText(R.id.tv_day, item.day + "天");

        XButton view = (XButton) helper.getView(R.id.tv_name);
        view.setSolidColor(item.color);
        view.setText(item.title);


    }

}
