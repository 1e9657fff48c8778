/*
 * Hosts a calendar grid inside a one-page pager. initView inflates the root layout, builds a
 * single CalendarGridView, wraps it in the pager adapter and forwards the grid's day clicks to the
 * registered listener. The view must be built before setData is called, because setData writes
 * straight to that grid. When built from code, the one-argument constructor builds it at once;
 * when inflated from XML, the build waits for onFinishInflate.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovo.mdroid.adapter.ViewPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.R;
import com.lormelia.core.views.CalendarGridView;
import com.lormelia.core.work.wage.model.WageDateInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCalendarView extends FrameLayout {
    // 上下文对象
    private Context mContext;
    // ROOT视图对象
    private View mRootView;

    // ViewPager
    private MyViewPager mViewPager;
    //适配器
    private ViewPagerAdapter vAdapter;
    private List<View> mList = null;

    private CalendarGridView mCalendarGridViewPre;

    public MyCalendarView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Nothing is built here; for XML inflation the children are created in onFinishInflate, after
     * the inflater has finished with this view.
     */
    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Hands the list to the grid and forces a redraw so the new day data shows at once.
     */
    public void setData(List<WageDateInfo> list) {
        mCalendarGridViewPre.setData(list);
        mCalendarGridViewPre.invalidate();
    }


    private void initView() {
        // 添加布局文件
        mRootView = View.inflate(mContext, R.layout.common_views_mycalendar, null);
        addView(mRootView);

        mViewPager = mRootView.findViewById(R.id.mViewPager);



        mList = new ArrayList<>();
        mCalendarGridViewPre = new CalendarGridView(mContext);
        // The lambda reads clickListener at click time, so a listener set after the view is built
        // still receives clicks; with none set, clicks are dropped.
        mCalendarGridViewPre.setOnDayClickListener(info -> {
            if (clickListener != null) {
                clickListener.OnDayClickListener(info);
            }
        });
        // mList holds the same grid, but the adapter is given the grid directly.
        mList.add(mCalendarGridViewPre);
        //实例化适配器
        vAdapter = new ViewPagerAdapter(mCalendarGridViewPre);

        //给ViewPager设置适配器
        mViewPager.setAdapter(vAdapter);
    }

    protected OnDayClickListener clickListener;

    public void setOnDayClickListener(OnDayClickListener listener) {
        clickListener = listener;
    }

    public interface OnDayClickListener {
        void OnDayClickListener(WageDateInfo dateInfo);
    }
}
