/*
 * Shows the bookkeeping entries for one day as a card: a list, a title with the entry count, and
 * shortcuts into the entry screen. setDate stores the day and loads its entries from the database,
 * and an EventBus update event reloads the same stored day. When the day has no entries the whole
 * card root is hidden. Every tap target opens AccountAddActivity with the stored date in the
 * bundle.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.ui.AccountAddActivity;
import com.lormelia.core.adapter.CardAccountAdapter;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 记账：账目统计
 */

public class CardAccount extends FrameLayout {
    private Context mContext;
    private View mRootView;

    private MyListView mListView;
    private TextView tv_more;
    private TextView tv_title;
    private TextView emptyText;
    private CardAccountAdapter adapter;

    /**
     * The day whose entries are loaded and which is passed to the add screen; it stays null until
     * setDate is called.
     */
    private Date mDate;

    public CardAccount(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }


    /**
     * Registers with EventBus before inflating, so update events are received from construction
     * onward, even before the view is attached.
     */
    private void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.addView(mRootView = View.inflate(mContext, R.layout.common_card_account, null));

        mListView = Tools.getViewById(mRootView, R.id.mListView);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        emptyText = Tools.getViewById(mRootView, R.id.emptyText);
        emptyText.setText("记一笔");
        mListView.setEmptyView(emptyText);
        adapter = new CardAccountAdapter(mContext);

        // The empty placeholder, the "more" link and the title bar all open the add screen for
        // mDate.
        emptyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("date", mDate);
                Tools.openActivity(mContext, AccountAddActivity.class, bundle);
            }
        });

        tv_more.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("date", mDate);
            Tools.openActivity(mContext, AccountAddActivity.class, bundle);
        });

        findViewById(R.id.layout_title).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("date", mDate);
            Tools.openActivity(mContext, AccountAddActivity.class, bundle);
        });
    }

    /**
     * Registration already made in initView makes this branch skip on first attach. It runs only
     * after a detach has unregistered the view, and then reloads the list, since updates sent
     * while detached were missed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            setDataByDate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Delivered on the main thread, so the list and title can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        setDataByDate();
    }

    public void setDate(Date date) {
        mDate = date;
        setDataByDate();
    }

    /**
     * Re-sets the adapter on each load rather than only changing its data.
     */
    public void setDataByDate() {
        List<FinancialInfo> list = DbFinancical.getDayList(mDate);
        if (list != null && list.size() > 0) {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);
            adapter.setList(list);
            mListView.setAdapter(adapter);
        } else {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.GONE);
        }
        // The title shows the entry count, with 0 when the query returns null; for example, three
        // entries give "记账(3)".
        tv_title.setText("记账(" + (list != null ? list.size() : 0) + ")");
    }

    /**
     * Replaces the list contents without changing the card's visibility or the title count.
     */
    public void setData(List<FinancialInfo> list) {
        adapter.setList(list);
        mListView.setAdapter(adapter);
    }
}
