/*
 * Shows a card of festival entries handed in by the caller, with their count in the title. Tapping
 * more opens the add-reminder page with type 0 and no date, and tapping the title opens the
 * reminder list for the Brithday type. setData loads no data itself, and each call replaces the
 * list's adapter.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.adapter.CardRememberAdapter;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;
import java.util.List;

public class CardRemember extends FrameLayout {
    private TextView tv_title;
    private TextView tv_more;
    private MyListView mListView;
    private Date mDate;

    private View mRootView;
    private Context mContext;

    public CardRemember(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardRemember(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_remember, null);
        addView(mRootView);
        mListView = Tools.getViewById(mRootView, R.id.mListView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);

        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        // Type 0 and a null date are passed as they are to PageUtils.goToAddRemind, unlike the
        // typed calls on the other cards.
        tv_more.setOnClickListener(view -> PageUtils.goToAddRemind(mContext, 0, null));
        findViewById(R.id.layout_title).setOnClickListener(view -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Brithday.getType()));
    }

    public void setData(List<RememberInfo> list) {
        // A null list counts as zero, giving 节日(0).
        tv_title.setText("节日(" + (list == null ? 0 : list.size()) + ")");
        // A new adapter is made on every call and is only attached when there are entries.
        CardRememberAdapter adapter = new CardRememberAdapter(mContext);
        // For a null or empty list the adapter from an earlier call is cleared.
        if (list != null && list.size() > 0) {
            adapter.setList(list);
            mListView.setAdapter(adapter);
        } else {
            mListView.setAdapter(null);
        }
    }

}
