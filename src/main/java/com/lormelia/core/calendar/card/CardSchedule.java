package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.adapter.CardScheduleAdapter;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardSchedule extends FrameLayout {
    private LinearLayout layout_content;
    private TextView tv_title;
    private TextView tv_more;
    private MyListView mListView;
    private TextView emptyText;

    private View mRootView;
    private Context mContext;

    public CardSchedule(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardSchedule(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_schedule, null);
        addView(mRootView);

        layout_content = Tools.getViewById(mRootView, R.id.layout_content);
        mListView = Tools.getViewById(mRootView, R.id.mListView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        emptyText = Tools.getViewById(mRootView, R.id.emptyText);
        mListView.setEmptyView(emptyText);
    }

    public void setData(List<ScheduleInfo> list, Date date) {
        // The count is taken before null is replaced, so a null list shows 待办(0).
        tv_title.setText("待办(" + (list == null ? 0 : list.size()) + ")");

        mDate = date;

        CardScheduleAdapter adapter = new CardScheduleAdapter(mContext);
        if (list == null) {
            list = new ArrayList<>();
        }
        adapter.setList(list);
        mListView.setAdapter(adapter);

        boolean isRili = AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.rili.getType());
        boolean isShift = AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.shift.getType());
        // After the null replacement above, the area stays visible for any non-empty list, and
        // always in the rili or shift app. E.g. zero items in any other app hide it.
        if ((list != null && list.size() > 0) || isRili || isShift) {
            layout_content.setVisibility(View.VISIBLE);
        } else {
            layout_content.setVisibility(View.GONE);
        }

        // These are set on every call rather than in initView, so the add page receives the date
        // of the latest setData call.
        tv_more.setOnClickListener(view -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), date));
        emptyText.setOnClickListener(view -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), date));
        findViewById(R.id.layout_title).setOnClickListener(view -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Todo.getType()));
    }

    public void setTitleClick(OnClickListener click_call_back) {
        RelativeLayout layout_title = findViewById(R.id.layout_title);
        // A null callback is ignored, and the current title handler stays.
        if (click_call_back != null) {
            layout_title.setOnClickListener(click_call_back);
        }
    }

    public void setAddClick(OnClickListener click_call_back) {
        // Only the empty text gets the new handler; tv_more keeps opening the add page.
        if (click_call_back != null) {
            emptyText.setOnClickListener(click_call_back);
        }
    }

    private Date mDate;
}
