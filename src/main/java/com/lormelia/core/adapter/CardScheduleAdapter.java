package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.utils.PageUtils;

public class CardScheduleAdapter extends CommonListAdapter<ScheduleInfo> {

    /**
     * When true, the time shows only hour and minute ("HH:mm", e.g. 09:30). When false, month and
     * day come first ("MM-dd HH:mm", e.g. 03-14 09:30).
     */
    public boolean isCard = true;

    public CardScheduleAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_card_list_item_todo;
    }

    @Override
    public void getCommonView(final ViewHolder holder, final ScheduleInfo item, final int position) {
        // Any nonzero state counts as done, so a state of 2 renders the same as a state of 1.
        boolean done = false;
        if (item.getState() != 0) {
            done = true;
        }
        int colorResId = PageUtils.getTodoColorResId(mContext, item.getType());
        holder.setBackgroundColor(R.id.tv_type, colorResId);
        holder.setVisible(R.id.tv_type, true);

        final LinearLayout ck_lay = (LinearLayout) holder.getView(R.id.ck_layout);
        // The checkbox container is made visible on every bind, not just left in its layout
        // default.
        ck_lay.setVisibility(View.VISIBLE);

        holder.setChecked(R.id.ck, done);

        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());

        final TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        tv_time.setText(isCard ? TimeUtils.formatDate(item.getStartTime(), "HH:mm")
                : TimeUtils.formatDate(item.getStartTime(), "MM-dd HH:mm"));

        // This final copy fixes the state seen at bind time, and the click listener toggles from
        // it. Because notifyDataSetChanged rebinds the rows, the next click sees the updated
        // value.
        final boolean isComplate = done;
        if (isComplate) {
            tv_time.setTextColor(Color.parseColor("#aaa4a6"));
            tv_title.setTextColor(Color.parseColor("#aaa4a6"));
        } else {
            tv_time.setTextColor(mContext.getResources().getColor(R.color.actionbar));
            tv_title.setTextColor(mContext.getResources().getColor(R.color.text_color_calendar_gray));
        }
        TextUtils.setMiddleLine(tv_title, isComplate);
        TextUtils.setMiddleLine(tv_time, isComplate);

        ck_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isComplate) {
                    item.setState(0);
                } else {
                    // The completion sound plays only when an item moves to done, not when it is
                    // undone.
                    item.setState(1);
                    Tools.playMedia(mContext, R.raw.todo_complate);
                }
                // The list is redrawn so this row rebinds with the new state before the item is
                // written to the database.
                CardScheduleAdapter.this.notifyDataSetChanged();
                DbSchedule.update(item);
            }
        });

        holder.getConvertView().setOnClickListener(v -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), item));

    }

}
