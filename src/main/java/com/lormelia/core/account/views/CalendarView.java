/*
 * Draws each cell of a month grid for the haibin calendar library. MonthView calls onPreviewHook
 * to set size and font on its shared text paints, then calls onDrawSelected, onDrawScheme and
 * onDrawText for each cell, passing the cell's top-left x and y. Every cell gets its day number
 * raised above center and a thin outline, red for today. A cell with schemes also gets a green dot
 * near its bottom, and a selected cell is filled with translucent grey. Sizes are in dp and go
 * through dipToPx, so the layout scales with screen density.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import java.util.List;

public class CalendarView extends MonthView {

    private int mPadding;
    private float mPointRadius;
    /**
     * Outline paint shared by all cells; onDrawText sets its colour again for each cell before
     * drawing, so the constructor colour is only a starting value.
     */
    private Paint mBackPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    private Paint mPointPaint = new Paint();
    private int mH;
    private int mW;
    private Typeface mFont;

    public CalendarView(Context context) {
        super(context);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xff333333);
        mPadding = dipToPx(getContext(), 2);
        mH = dipToPx(getContext(), 2);
        mW = dipToPx(getContext(), 8);

        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(1);
        mBackPaint.setColor(0x80cfcfcf);

        //小点点
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xff369c5a);

        //设置字体类型
        mFont = Typeface.createFromAsset(context.getAssets(), "font/calendar_light.ttf");
        mPointRadius = dipToPx(context, 2);
    }


    /**
     * 设置日期文字的画笔大小和字体
     */
    @Override
    protected void onPreviewHook() {
        // Day numbers use 16dp text and scheme text 12dp; all four paints get the asset font so
        // days in and out of the current month match.
        mCurMonthTextPaint.setTextSize(dipToPx(getContext(), 16));
        mOtherMonthTextPaint.setTextSize(dipToPx(getContext(), 16));
        mSchemeTextPaint.setTextSize(dipToPx(getContext(), 12));
        mCurDayTextPaint.setTextSize(dipToPx(getContext(), 16));

        mCurMonthTextPaint.setTypeface(mFont);
        mOtherMonthTextPaint.setTypeface(mFont);
        mSchemeTextPaint.setTypeface(mFont);
        mCurDayTextPaint.setTypeface(mFont);
    }

    /**
     * 选中的日期以半透明矩形填充
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80cfcfcf);
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        // The boolean is handed back to MonthView; the dot does not hinge on it, because
        // onDrawText draws the dot itself whenever hasScheme is true.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if(schemes!=null){
            // Each scheme draws a circle at the same center, so any number of schemes shows as a
            // single dot.
            for (Calendar.Scheme scheme : schemes) {
                int cx = x + mItemWidth / 2;
                canvas.drawCircle(cx, y + mItemHeight - mPadding * 5, mPointRadius, mPointPaint);
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // top lifts the number by a sixth of the cell height and the extra 20 px lifts it further,
        // leaving room for the dot; with mItemHeight 120 the baseline lands at y + mTextBaseLine -
        // 40.
        int top = y - mItemHeight / 6;
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        mSchemeBasicPaint.setTextSize(mSchemeLunarTextPaint.getTextSize());
        mSchemeTextPaint.setColor(0xFFFFFFFF);
        mSchemeTextPaint.setTextSize(mSchemeLunarTextPaint.getTextSize());

        if (calendar.isCurrentMonth()) {
            mSchemeBasicPaint.setAlpha(255);
        } else {
            mSchemeBasicPaint.setAlpha(125);
        }
        if (calendar.isCurrentDay()) {
            mBackPaint.setColor(Color.RED);
        } else {
            mBackPaint.setColor(0x80cfcfcf);
        }

        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top - 20,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            int cxc = x + mItemWidth / 2;
            canvas.drawCircle(cxc, y + mItemHeight - mPadding * 5, mPointRadius, mPointPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top - 20,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

        // Moving a zero edge in by one pixel keeps the 1 px stroke of the first row and column
        // from being half cut off at the canvas edge; it comes after the text, so only the outline
        // moves.
        if (x == 0) x = x + 1;
        if (y == 0) y = y + 1;

        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mBackPaint);
    }

    /**
     * Converts dp to pixels rounded to nearest: 2dp at density 2.75 gives 5.5 + 0.5 = 6.0, so 6
     * px.
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
