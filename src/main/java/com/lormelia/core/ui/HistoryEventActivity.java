/*
 * Loads "on this day" history events for a date and lists them; tapping a row opens the detail
 * screen for that event. The date comes from the intent's "date" extra or defaults to now. getData
 * binds the views, checks the network and then calls ApiTodayEvent behind a loading dialog that
 * both callbacks close. The adapter is attached only on success, so before a response or after an
 * error the empty view shows.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiTodayEvent;
import com.lormelia.core.model.HistoryEventInfo;

import java.util.Date;
import java.util.List;

public class HistoryEventActivity extends BaseActivity {
    private List<HistoryEventInfo> list;
    private CardHistoryAdapter adapter;
    private ListView mListView;
    private LinearLayout empty_view;
    private TextView emptyText;
    /**
     * The date queried; it defaults to the current time and is replaced by the intent extra when
     * present.
     */
    private Date mDate;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("历史上的今天");
        showLeftIcon();
        mDate = new Date();
        if (getIntent().hasExtra("date")) {
            mDate = (Date) getIntent().getSerializableExtra("date");
        }
        getData();
    }

    private void getData() {
        mListView = (ListView) getViewById(R.id.mListView);
        empty_view = (LinearLayout) getViewById(R.id.empty_view);
        adapter = new CardHistoryAdapter(mContext);
        emptyText = (TextView) getViewById(R.id.emptyText);
        mListView.setEmptyView(empty_view);
        // Offline, the screen only shows the message: no request is made and no loading dialog is
        // opened.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            emptyText.setText("没有网络");
            return;
        }
        showLoadingDialog("");
        ApiTodayEvent.getHistoryEvent(0, mDate,
                new ApiDataCallback<List<HistoryEventInfo>>() {
                    @Override
                    public void onSuccess(List<HistoryEventInfo> data) {
                        closeLoadingDialog();
                        // The data is set before the adapter is attached, so the first layout
                        // already has rows.
                        adapter.setList(data);
                        mListView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        closeLoadingDialog();
                    }
                });
    }

    class CardHistoryAdapter extends CommonListAdapter<HistoryEventInfo> {
        private Typeface mTypeface;

        public CardHistoryAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_card_list_item_common;
        }

        @Override
        public void getCommonView(final ViewHolder holder,
                                  final HistoryEventInfo item, final int position) {

            holder.setText(R.id.tv_title, item.getTitle().trim());
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            // The colour is reset on every bind, so recycled rows look the same.
            tv_time.setTextColor(getResources().getColor(R.color.card_common_text));
            try {
                // The date must be a string of at least eight characters in yyyyMMdd order;
                // "19491001" becomes "1949-10-01". Shorter input throws and is caught, and tv_time
                // keeps its previous text, which on a recycled row is the earlier item's date.
                String date = item.getDate().substring(0, 4) + "-"
                        + item.getDate().substring(4, 6) + "-"
                        + item.getDate().substring(6, 8);
                tv_time.setText("· " + date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is replaced on every bind, so a recycled row opens the event it
            // currently shows, captured through the final item.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", item);
                    Tools.openActivity(mContext, HistoryEventDetailActivity.class, bundle);
                }
            });
        }
    }
}
