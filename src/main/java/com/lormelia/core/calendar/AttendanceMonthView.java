/*
 * Draws each cell of the calendar library's month grid as an outlined box holding the day number.
 * Days with a scheme also get the scheme text and a filled band in the scheme color below it. The
 * constructor sets up the paints and loads a font from assets. onPreviewHook applies text sizes
 * and that font to the library's paints before drawing. onDrawSelected fills the selected cell
 * grey, and onDrawText does the per-day drawing, which is why onDrawScheme is left empty.
 */
package com.lormelia.core.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class AttendanceMonthView extends MonthView {

    private Typeface mFont;

    /**
     * Outline stroke for every cell; its color is reset per cell in onDrawText: red for today,
     * translucent grey otherwise.
     */
    private Paint mBackPaint = new Paint();

    private Paint mSchemeBasicPaint = new Paint();

    private int mPadding;
    private int mH;
    private int mW;

    public AttendanceMonthView(Context context) {
        super(context);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xFF333333);

        mPadding = dipToPx(getContext(), 2);

        mH = dipToPx(getContext(), 2);
        mW = dipToPx(getContext(), 8);

        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(1);
        mBackPaint.setColor(0x80cfcfcf);
        mFont = Typeface.createFromAsset(context.getAssets(), "font/calendar_light.ttf");
    }

    @Override
    protected void onPreviewHook() {
        // Sizes go through dipToPx, so day numbers are 16dp and lunar text 12dp whatever the
        // screen density.
        mCurMonthTextPaint.setTextSize(dipToPx(getContext(), 16));
        mOtherMonthTextPaint.setTextSize(dipToPx(getContext(), 16));
        mSchemeTextPaint.setTextSize(dipToPx(getContext(), 16));
        mCurDayTextPaint.setTextSize(dipToPx(getContext(), 16));
        mCurMonthLunarTextPaint.setTextSize(dipToPx(getContext(), 12));
        mOtherMonthLunarTextPaint.setTextSize(dipToPx(getContext(), 12));
        mCurMonthTextPaint.setTypeface(mFont);
        mOtherMonthTextPaint.setTypeface(mFont);
        mSchemeTextPaint.setTypeface(mFont);
        mCurDayTextPaint.setTypeface(mFont);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80cfcfcf);
        // Covers the whole cell, from its top-left corner out by mItemWidth and mItemHeight.
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        //基准点改为日期的水平中间
        int cx = x + mItemWidth / 2;
        //基准点上移日期高度的6分之一
        int cy = y - mItemHeight / 6 - 10;
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        // The scheme text borrows the lunar paint's size, so it matches the lunar text.
        mSchemeBasicPaint.setTextSize(mSchemeLunarTextPaint.getTextSize());
        if (calendar.isCurrentMonth()) {
            mSchemeBasicPaint.setAlpha(255);
        } else {
            // Days from neighbouring months are drawn at about half opacity (125 of 255).
            mSchemeBasicPaint.setAlpha(125);
        }
        if (calendar.isCurrentDay()) {
            mBackPaint.setColor(0xffff0000);
        } else {
            mBackPaint.setColor(0x80cfcfcf);
        }
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getScheme(), cx, mTextBaseLine + y + mItemHeight / 10,
                    mSchemeBasicPaint);
            // The band runs from 20px below the scheme text's baseline down to the bottom of the
            // cell.
            canvas.drawRect(x, mTextBaseLine + y + mItemHeight / 10 + 20, x + mItemWidth, y + mItemHeight, mSchemeBasicPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        // A 1px stroke on coordinate 0 would be centred on the canvas edge and half clipped, so 0
        // is moved to 1.
        int startX = x == 0 ? 1 : x;
        int startY = y == 0 ? 1 : y;
        canvas.drawRect(startX, startY, x + mItemWidth, y + mItemHeight, mBackPaint);
    }

    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 2dp at density 2.75 gives 5.5
        // + 0.5 = 6.
        return (int) (dpValue * scale + 0.5f);
    }
}
