/*
 * Shows a card of historical events for a chosen date, with three requested from ApiTodayEvent.
 * initView only inflates the layout and wires the title to HistoryEventActivity; nothing loads
 * until setDate is called. setDate records the date and sends the request, and its callback
 * ignores replies for a date that is no longer current. setData shows the card and binds a fresh
 * CardHistoryAdapter only for a non-empty list. Each row opens HistoryEventDetailActivity with its
 * event.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiTodayEvent;
import com.lormelia.core.model.HistoryEventInfo;
import com.lormelia.core.ui.HistoryEventActivity;
import com.lormelia.core.ui.HistoryEventDetailActivity;

import java.util.Date;
import java.util.List;

public class CardHistoryEvent extends FrameLayout {

    private Context mContext;
    private View mRootView;

    private MyListView mListView;
    private TextView emptyText;
    private LinearLayout emptyView;
    private TextView tv_more;
    private RelativeLayout layout_title;
    /**
     * Defaults to now, so a title tap before any setDate still sends a date.
     */
    private Date mCurrentDate = new Date();

    public CardHistoryEvent(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardHistoryEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_historyevent, null);
        addView(mRootView);
        mListView = Tools.getViewById(mRootView, R.id.mListView);
        emptyText = Tools.getViewById(mRootView, R.id.emptyText);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        layout_title = Tools.getViewById(mRootView, R.id.layout_title);
        tv_more.setText("更多");
        layout_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // mCurrentDate is read when the tap happens, so the activity gets the date from
                // the latest setDate.
                bundle.putSerializable("date", mCurrentDate);
                Tools.openActivity(mContext, HistoryEventActivity.class, bundle);
            }
        });
    }

    /**
     * Staleness is tested by reference: if setDate(d1) and then setDate(d2) run, d1's reply sees
     * d1 != d2 and is dropped. A different Date object holding the same time also counts as stale.
     */
    public void setDate(final Date date) {
        mCurrentDate = date;
        ApiTodayEvent.getHistoryEvent(3, date, new ApiDataCallback<List<HistoryEventInfo>>() {
            @Override
            public void onSuccess(List<HistoryEventInfo> data) {
                // only the reply for the latest date is shown
                if (date != mCurrentDate) return;
                setData(data);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * For a null or empty list nothing changes, so the card keeps its earlier visibility and
     * adapter.
     */
    public void setData(List<HistoryEventInfo> data) {
        if (data != null && data.size() > 0) {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
            CardHistoryAdapter mAdapter = new CardHistoryAdapter(mContext);
            mAdapter.setList(data);
            mListView.setAdapter(mAdapter);
        }
    }

    public void setAddClick(OnClickListener click_call_back) {
        if (click_call_back != null) {
            emptyText.setOnClickListener(click_call_back);
        }
    }

    class CardHistoryAdapter extends CommonListAdapter<HistoryEventInfo> {
        private Typeface mTypeface;

        public CardHistoryAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_card_list_item_common;
        }

        @Override
        public void getCommonView(ViewHolder holder, final HistoryEventInfo item, int position) {
            holder.setText(R.id.tv_title, item.getTitle().trim());
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            // The color is set on every bind, so recycled rows always get the common text color.
            tv_time.setTextColor(getResources().getColor(R.color.card_common_text));
            try {
                // Expects the date to start with yyyyMMdd digits. For example, "19491001" gives
                // "1949-10-01". A shorter or null value throws, the exception is caught, and
                // tv_time keeps its previous text.
                String date = item.getDate().substring(0, 4) + "-" + item.getDate().substring(4, 6) + "-" + item.getDate().substring(6, 8);
                tv_time.setText("· " + date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The whole event object is passed to the detail page.
                    bundle.putSerializable("info", item);
                    Tools.openActivity(mContext, HistoryEventDetailActivity.class, bundle);
                }
            });
        }

    }
}
