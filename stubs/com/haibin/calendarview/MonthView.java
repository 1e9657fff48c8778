// Small replacement for the CalendarView library (com.haibin.calendarview): the month grid that CalendarView shows.
// Subclasses draw each cell through onDrawSelected / onDrawScheme / onDrawText using the paints and sizes below;
// a tap on a cell selects that day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class MonthView extends View {
    /**
     * Colours and text sizes are fixed in this stub, where the library reads them from
     * CalendarView's XML attributes.
     */
    protected Paint mCurMonthTextPaint = textPaint(0xff333333);
    protected Paint mOtherMonthTextPaint = textPaint(0xffcccccc);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xff979797);
    protected Paint mOtherMonthLunarTextPaint = textPaint(0xffd0d0d0);
    protected Paint mCurDayTextPaint = textPaint(0xffff4a4a);
    protected Paint mSchemeTextPaint = textPaint(0xff333333);
    protected Paint mSchemeLunarTextPaint = textPaint(0xff979797);
    protected Paint mSelectTextPaint = textPaint(0xffffffff);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarViewDelegate mDelegate;
    CalendarView mCalendarView;
    private float mDownX, mDownY;

    public MonthView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSchemeTextPaint, mSelectTextPaint}) {
            p.setTextSize(16 * density);
        }
        for (Paint p : new Paint[]{mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint, mSchemeLunarTextPaint}) {
            p.setTextSize(10 * density);
        }
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xffefefef);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80cfcfcf);
    }

    private static Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(color);
        return p;
    }

    /** Called before each drawing pass, e.g. to set text sizes and fonts. */
    protected void onPreviewHook() {
    }

    /** Draws the selection of a cell; returns whether onDrawScheme should still run for it. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null) {
            return;
        }
        // Cells are the view's width over 7 and its height over 6, where the library takes the
        // item height from a CalendarView attribute.
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / 6;
        onPreviewHook();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        Calendar[] cells = mDelegate.monthCells();
        for (int i = 0; i < cells.length; i++) {
            Calendar cal = cells[i];
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = cal.hasScheme();
            boolean isSelected = cal.sameDay(mDelegate.selected);
            boolean drawScheme = !isSelected;
            if (isSelected) {
                drawScheme = onDrawSelected(canvas, cal, x, y, hasScheme);
            }
            if (hasScheme && drawScheme) {
                mSchemePaint.setColor(cal.getSchemeColor() != 0 ? cal.getSchemeColor() : 0xffefefef);
                onDrawScheme(canvas, cal, x, y);
            }
            onDrawText(canvas, cal, x, y, hasScheme, isSelected);
        }
    }

    /**
     * Only a short tap selects a day here; the library also reports long presses to its long-click
     * listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop
                        && mItemWidth > 0 && mItemHeight > 0 && mCalendarView != null) {
                    int col = Math.min(6, (int) (event.getX() / mItemWidth));
                    int row = Math.min(5, (int) (event.getY() / mItemHeight));
                    mCalendarView.onDayClick(mDelegate.monthCells()[row * 7 + col]);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
