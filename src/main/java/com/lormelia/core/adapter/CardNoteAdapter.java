/*
 * Lists note reminders as rows showing each note's text and add time in the common card list
 * layout. Tapping a row opens the reminder editor for that note as a Notes reminder.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;

/**
 * 提醒列表
 *
 */
public class CardNoteAdapter extends CommonListAdapter<NoteInfo> {
    /**
     * True by default. Set it false to show the month and day before the time.
     */
    public boolean isCard = true;

    public CardNoteAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutId = R.layout.common_card_list_item_common;
    }

    @Override
    public void getCommonView(ViewHolder holder, final NoteInfo item, int position) {
        holder.setText(R.id.tv_title, item.getTxt());
        // Card mode shows only the hour and minute, such as 14:05. Otherwise month-day comes
        // first. getAddTime is parsed to a Date before formatting.
        String pattern = isCard ? "HH:mm" : "MM-dd HH:mm";
        Date date = TimeUtils.getDateTime(item.getAddTime());
        holder.setText(R.id.tv_time, TimeUtils.formatDate(date, pattern));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Notes.getType(), item);
            }
        });

    }
}
