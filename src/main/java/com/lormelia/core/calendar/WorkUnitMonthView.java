/*
 * Renders month-grid day cells for the calendar library in the same way as a wage view: a
 * selection fill, the day number, a per-cell outline, and for scheme days a count band and an
 * amount band built from the '-'-separated scheme text. The constructor sets up private paints and
 * the asset typeface. onPreviewHook resizes and restyles the library's text paints before drawing
 * begins. Every onDrawText call resets the colours of the shared private paints before it uses
 * them, and onDrawScheme is left empty.
 */
package com.lormelia.core.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class WorkUnitMonthView extends MonthView {

    private Paint mTextPaint = new Paint();
    private Paint mBackPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    private int mH;
    private int mW;
    private int mPadding;

    private Typeface mFont;

    public WorkUnitMonthView(Context context) {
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

        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.GREEN);
        mTextPaint.setTextSize(dipToPx(getContext(), 11));

        // The typeface is created once here; onPreviewHook only attaches it to the paints.
        mFont = Typeface.createFromAsset(context.getAssets(), "font/calendar_light.ttf");

    }

    /**
     * Sets day-number paints to 16dp with the loaded typeface, and the two lunar paints to 12dp
     * without it.
     */
    @Override
    protected void onPreviewHook() {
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

    /**
     * Paints a translucent grey over the full cell for the selected day and returns false.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);//填充
        mSelectedPaint.setColor(0x80cfcfcf);
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        final int cx = x + mItemWidth / 2;
        // Raises the day number above the library baseline by mItemHeight / 6 + 20px; for a 90px
        // cell, cy = y - 15 - 20 = y - 35.
        final int cy = y - mItemHeight / 6 - 10 - 10;

        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        mSchemeBasicPaint.setTextSize(mSchemeLunarTextPaint.getTextSize());


        // Out-of-month days draw at alpha 125, current-month days at 255.
        if (calendar.isCurrentMonth()) {
            mSchemeBasicPaint.setAlpha(255);
        } else {
            mSchemeBasicPaint.setAlpha(125);
        }

        // Chooses the outline colour drawn at the end: red marks today.
        if (calendar.isCurrentDay()) {
            mBackPaint.setColor(Color.RED);
        } else {
            mBackPaint.setColor(0x80cfcfcf);
        }



        if (hasScheme) {

            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

            // Expects "count-amount", e.g. "5-80" becomes "5件" over "¥80". A scheme with no '-'
            // leaves only texts[0], and reading texts[1] then throws.
            String text = calendar.getScheme();
            String[] texts = text.split("\\-");
            mSchemeBasicPaint.setColor(Color.parseColor("#fdbe01"));
            // Recomputed after setColor, because setColor resets alpha to that of the new colour.
            mSchemeBasicPaint.setAlpha(calendar.isCurrentMonth() ? 255 : 125);
            mTextPaint.setColor(Color.parseColor("#d707fb"));
            // The top band spans from 20px under the day number's baseline to mItemHeight / 10
            // below the cell baseline; the count label is drawn 10px above its lower edge.
            canvas.drawRect(x, mTextBaseLine + cy + 20, x + mItemWidth, mTextBaseLine + y + mItemHeight / 10, mSchemeBasicPaint);

            canvas.drawText(texts[0] + "件", cx, mTextBaseLine + y + mItemHeight / 10 - 10, mTextPaint);
            mSchemeBasicPaint.setColor(Color.parseColor("#0175b2"));
            mSchemeBasicPaint.setAlpha(calendar.isCurrentMonth() ? 255 : 125);
            mTextPaint.setColor(Color.parseColor("#f1c7c8"));
            // The bottom band continues from the top band's edge to the cell bottom, and the
            // amount is drawn 10px above the bottom.
            canvas.drawRect(x, mTextBaseLine + y + mItemHeight / 10, x + mItemWidth, y + mItemHeight, mSchemeBasicPaint);
            canvas.drawText("¥" + texts[1], cx, y + mItemHeight - 10, mTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

        }

        // Stops the centred 1px outline stroke from being half clipped at the left or top edge of
        // the canvas.
        if (x == 0) {
            x = x + 1;
        }
        if (y == 0) {
            y = y + 1;
        }

        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mBackPaint);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {


    }

    /**
     * Converts dp to whole pixels by rounding half up: 8dp at density 1.5 gives 12.5, which
     * truncates to 12.
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
