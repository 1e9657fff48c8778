// Small replacement for the CalendarView library (com.haibin.calendarview): a week bar over one month grid.
// The grid is the MonthView subclass the layout names in app:month_view (DefaultMonthView otherwise); a tap
// selects a day, scrollToPre/Next/Current change the month, setSchemeDate marks days. Only the members this app
// calls; written from the app's callers.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.R;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    final CalendarViewDelegate mDelegate = new CalendarViewDelegate();
    final MonthView mMonthView;
    private final int mRowHeight;
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        mRowHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, (int) (56 * density));
        int weekBarHeight = a.getDimensionPixelSize(R.styleable.CalendarView_week_bar_height, (int) (40 * density));
        a.recycle();

        LinearLayout weekBar = new LinearLayout(context);
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView tv = new TextView(context);
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(12);
            weekBar.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, weekBarHeight));

        MonthView monthView = null;
        if (monthViewClass != null && monthViewClass.length() > 0 && !isInEditMode()) {
            try {
                monthView = (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMonthView = monthView != null ? monthView : new DefaultMonthView(context);
        mMonthView.mDelegate = mDelegate;
        mMonthView.mCalendarView = this;
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight * 6));
    }

    public int getCurYear() {
        return mDelegate.today.getYear();
    }

    public int getCurMonth() {
        return mDelegate.today.getMonth();
    }

    public int getCurDay() {
        return mDelegate.today.getDay();
    }

    public Calendar getSelectedCalendar() {
        return mDelegate.selected;
    }

    /** The listener hears the day already selected at once (isClick false), as the pages load their month from it. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
        if (listener != null) {
            listener.onCalendarSelect(mDelegate.selected, false);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    /** Marks days; keys are each Calendar's toString() ("yyyyMMdd"). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mDelegate.schemes = schemeDates == null ? new HashMap<>() : new HashMap<>(schemeDates);
        mDelegate.selected = mDelegate.cell(mDelegate.selected.getYear(), mDelegate.selected.getMonth(), mDelegate.selected.getDay());
        mMonthView.invalidate();
    }

    public void scrollToPre() {
        showMonth(mDelegate.showYear, mDelegate.showMonth - 1);
    }

    public void scrollToNext() {
        showMonth(mDelegate.showYear, mDelegate.showMonth + 1);
    }

    public void scrollToCurrent() {
        showMonth(getCurYear(), getCurMonth());
    }

    /** Shows a month and selects its first day (today in the current month), as a non-click selection. */
    private void showMonth(int year, int month) {
        int y = year + Math.floorDiv(month - 1, 12);
        int m = Math.floorMod(month - 1, 12) + 1;
        boolean current = y == getCurYear() && m == getCurMonth();
        select(y, m, current ? getCurDay() : 1, false);
    }

    /** A tap on a cell; a day of the previous or next month also switches to that month. */
    void onDayClick(Calendar day) {
        select(day.getYear(), day.getMonth(), day.getDay(), true);
    }

    private void select(int year, int month, int day, boolean isClick) {
        boolean monthChanged = year != mDelegate.showYear || month != mDelegate.showMonth;
        mDelegate.showYear = year;
        mDelegate.showMonth = month;
        mDelegate.selected = mDelegate.cell(year, month, day);
        mMonthView.invalidate();
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(mDelegate.selected, isClick);
        }
    }

    /** Top of the selected day's row inside the month grid, for CalendarLayout's collapse. */
    int selectedRowTop() {
        Calendar[] cells = mDelegate.monthCells();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].sameDay(mDelegate.selected)) {
                return (i / 7) * mRowHeight;
            }
        }
        return 0;
    }

    int monthHeight() {
        return mRowHeight * 6;
    }

    int rowHeight() {
        return mRowHeight;
    }
}
