// Small replacement for the CalendarView library (com.haibin.calendarview): the month grid used when the layout
// names no month_view: the day number, the scheme text under it in the scheme colour, a tinted selected cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public class DefaultMonthView extends MonthView {

    public DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawRect(x + 2, y + 2, x + mItemWidth - 2, y + mItemHeight - 2, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        float r = mItemHeight / 16f;
        canvas.drawCircle(x + mItemWidth - 3 * r, y + 3 * r, r, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, y + mTextBaseLine - mItemHeight / 8f,
                calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        String scheme = calendar.getScheme();
        if (hasScheme && scheme != null) {
            mSchemeLunarTextPaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : 0xff979797);
            canvas.drawText(scheme, cx, y + mItemHeight * 0.85f, mSchemeLunarTextPaint);
        }
    }
}
