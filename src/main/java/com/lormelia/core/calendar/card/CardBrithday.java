/*
 * Shows a card listing remembered dates, filled by setData through the inner adapter, which builds
 * one row per item. Each row shows the item's name plus a label built from its type code and its
 * computed year interval. The title row opens the reminder list and the "more" text opens the
 * add-reminder page, both with the birthday reminder type. Tapping a row opens the reminder detail
 * page with the reminder type that matches the item's type code 0, 1 or 2. setData relies on the
 * views that initView finds during construction.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;
import java.util.List;

public class CardBrithday extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private MyListView mListView;
    private TextView tv_title, tv_more;
    private Date mDate;

    public CardBrithday(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardBrithday(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added, so this FrameLayout wraps the
        // layout's own root view.
        mRootView = View.inflate(mContext, R.layout.common_card_brithday, null);
        addView(mRootView);
        mListView = Tools.getViewById(mRootView, R.id.mListView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        tv_more.setOnClickListener((v)->
                    PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Brithday.getType(),null)
        );
        // findViewById on this view searches the added child, so layout_title is found inside the
        // inflated layout.
        findViewById(R.id.layout_title).setOnClickListener((v)->{
            PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Brithday.getType());
        });
    }

    public void setData(List<RememberInfo> list) {
        // The title shows the list size in parentheses after a fixed label, so a list of 3 items
        // shows 3.
        tv_title.setText("节日(" + list.size() + ")");
        CardScheduleAdapter adapter = new CardScheduleAdapter(mContext);
        // An empty list sets no adapter, so the list view keeps whatever adapter and rows it had
        // before.
        if (list != null && list.size() > 0) {
            adapter.setList(list);
            mListView.setAdapter(adapter);
        }
    }

    class CardScheduleAdapter extends CommonListAdapter<RememberInfo> {

        public CardScheduleAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_card_list_item_common;
        }

        @Override
        public void getCommonView(ViewHolder holder, final RememberInfo item, int position) {
            holder.setText(R.id.tv_title, item.getName());
            TextView view = (TextView) holder.getView(R.id.tv_time);
            view.setTextColor(Color.parseColor("#fe68af"));
            // Day and year distances are computed on each bind and written back into the item, so
            // the item handed to the detail page on tap carries them.
            item.setDayDistance(SchedulerRemember.dayDistance(item));
            int yearInterval = SchedulerRemember.getYearInterval(item);
            item.setYearDistance(yearInterval);
            String desc = "";
            // A yearInterval of 5 gives "5" in front of the suffix; 0 or less adds no number, so
            // only the suffix is shown.
            if(yearInterval>0){
                desc = yearInterval+"";
            }
            // Type codes other than 0, 1 or 2 leave the time text unchanged, so a recycled row
            // keeps the previous item's label.
            if (item.getType() == 0) {
                view.setText(desc + "周岁生日");
            } else if (item.getType() == 1) {
                view.setText(desc + "周年纪念日");
            } else if (item.getType() == 2) {
                view.setText("倒数日");
            }

            // The listener is set again on every bind so that a recycled row captures its current
            // item.
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getType() == 0) {
                        PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.Brithday.getType(), item);
                    } else if (item.getType() == 1) {
                        PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.Anniversary.getType(), item);
                    } else if (item.getType() == 2) {
                        PageUtils.goToRemindInfo(mContext, RemindConstants.RemindType.LastDay.getType(), item);
                    }
                }
            });
        }
    }
}
