/*
 * Lists the stored reminders of one kind (birthday, anniversary or countdown day), chosen by the
 * type argument, and shows a countdown header for whichever entry sorts first. initData loads the
 * records from the database, fills in each one's day and year distance, sorts them, rebinds the
 * adapter and rebuilds the header. onResume and adapter item clicks both rerun initData, so the
 * view reflects edits made elsewhere.
 */
package com.lormelia.core.remind.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.FontTextView;
import com.lormelia.core.R;
import com.lormelia.core.adapter.BrithdayAdapter;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrithdayListFragment extends BaseFragment {
    private ListView mSwipeMenuListView;
    private BrithdayAdapter adapter;
    private List<RememberInfo> mList = new ArrayList<>();
    /**
     * Reminder kind taken from the arguments; it selects the query, the empty-state text, the
     * countdown wording and the header background.
     */
    private int mType;
    private LinearLayout emptyView, layout_countdown, ll_time;
    private TextView emptyText, tv_title, tv_time_tips1, tv_time_tips2;

    public static BrithdayListFragment newInstance(int type) {
        BrithdayListFragment fragment = new BrithdayListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Falls back to the birthday type when no argument was given.
        mType = getArguments().getInt("mType", RemindConstants.RemindType.Brithday.getType());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment;
    }

    @Override
    protected void initView() {
        mSwipeMenuListView = (ListView) Tools.getViewById(mRootView, R.id.mSwipeMenuListView);
        emptyView = (LinearLayout) Tools.getViewById(mRootView, R.id.empty_view);
        emptyText = (TextView) Tools.getViewById(mRootView, R.id.emptyText);
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_remeber, 1);

        tv_title = (TextView) getViewById(R.id.tv_title);
        layout_countdown = (LinearLayout) getViewById(R.id.layout_countdown);
        ll_time = (LinearLayout) getViewById(R.id.ll_time);
        tv_time_tips1 = (TextView) getViewById(R.id.tv_time_tips1);
        tv_time_tips2 = (TextView) getViewById(R.id.tv_time_tips2);
    }

    @Override
    protected void initData() {
        // Each kind maps to a database category: birthday 0, anniversary 1, countdown day 2. Any
        // other type keeps the current list.
        if (mType == RemindConstants.RemindType.Brithday.getType()) {
            mList = DbRemember.getList(0, 0);
            emptyText.setText("记住亲朋好友的生日");
        } else if (mType == RemindConstants.RemindType.Anniversary.getType()) {
            mList = DbRemember.getList(1, 0);
            emptyText.setText("记住刻骨铭心的一天");
        } else if (mType == RemindConstants.RemindType.LastDay.getType()) {
            mList = DbRemember.getList(2, 0);
            emptyText.setText("迎接有特殊意义的那天");
        }
        for (RememberInfo info : mList) {
            // Countdown days use getDayDistance instead of dayDistance; the year interval is
            // computed for every kind.
            int day = SchedulerRemember.dayDistance(info);
            if (mType == RemindConstants.RemindType.LastDay.getType()) {
                day = SchedulerRemember.getDayDistance(info);
            }
            info.setDayDistance(day);
            int interval = SchedulerRemember.getYearInterval(info);
            info.setYearDistance(interval);
        }
        // Sorts by RememberInfo's own ordering; the header then uses whichever entry comes first.
        Collections.sort(mList);

        adapter = new BrithdayAdapter(getActivity(), mType);
        adapter.setList(mList);
        mSwipeMenuListView.setAdapter(adapter);
        mSwipeMenuListView.setEmptyView(emptyView);

        // Called on every reload, so the listeners are simply set again each time.
        initEvent();

        if (mList.size() > 0) {
            RememberInfo info = mList.get(0);
            layout_countdown.setVisibility(View.VISIBLE);
            String name = "『" + info.getName() + "』";
            // Names longer than 5 characters are cut to 5 followed by an ellipsis; for example, a
            // 7-character name shows its first 5 characters and then ···.
            if (info.getName().length() > 5) {
                name = "『" + info.getName().substring(0, 5) + "···』";
            }
            int interval = info.getYearDistance();
            String value = "";
            // The year count is added only when it is positive; for example, 3 becomes 的『3』 ahead
            // of the birthday or anniversary suffix. Countdown days get no suffix.
            if (interval > 0) {
                value = "的『" + interval + "』";
            }
            if (mType == RemindConstants.RemindType.Brithday.getType()) {
                name += value + "周岁生日";
                layout_countdown.setBackgroundResource(R.drawable.img_timer_bar_1);
            } else if (mType == RemindConstants.RemindType.Anniversary.getType()) {
                name += value + "周年";
                layout_countdown.setBackgroundResource(R.drawable.img_timer_bar_2);
            } else if (mType == RemindConstants.RemindType.LastDay.getType()) {
                layout_countdown.setBackgroundResource(R.drawable.img_timer_bar_3);
            }

            String time = "";
            // A distance of 0 shows the "today" label and hides both tips. Otherwise the title
            // gets a 距离 prefix and the day count is shown, so 12 becomes the boards 1 and 2.
            if (info.getDayDistance() == 0) {
                tv_title.setText(name);
                tv_time_tips1.setVisibility(View.GONE);
                tv_time_tips2.setVisibility(View.GONE);
                time = "今天";
            } else {
                tv_title.setText("距离" + name);
                time = info.getDayDistance().toString();
                tv_time_tips1.setVisibility(View.VISIBLE);
                tv_time_tips2.setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One shared params object gives every board 2dp side margins.
            int dp2px = ScreenUtils.dp2px(mContext, 2.0F);
            layoutParams.setMargins(dp2px, 0, dp2px, 0);
            // Cleared first because initData runs again on every resume.
            ll_time.removeAllViews();
            // one board per character of the countdown text
            for (int i = 0; i < time.length(); i++) {
                FontTextView textView = new FontTextView(getActivity());
                textView.setfontName("mxx_font2");
                textView.setBackgroundResource(R.drawable.icon_countdown_board);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(layoutParams);
                textView.setText(time.subSequence(i, i + 1));
                ll_time.addView(textView);
            }
        } else {
            // With no entries the header is hidden and the list shows its empty view.
            layout_countdown.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume so records added or edited on another screen appear.
        initData();
        super.onResume();
    }

    private void initEvent() {
        emptyText.setOnClickListener(v -> PageUtils.goToAddRemind(getActivity(), mType, null));
        // Any item click reloads the whole list.
        adapter.setOnItemClickListener((position, item) -> initData());
    }
}
