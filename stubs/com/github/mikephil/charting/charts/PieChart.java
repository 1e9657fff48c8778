// Small replacement for MPAndroidChart (com.github.mikephil.charting), pie chart only: draws the slices of its
// PieData clockwise from the top with Canvas, in their colours and with the gaps asked for, a hole with the
// centre text, and a translucent ring around the hole. A tap on a slice selects it (it moves out) and tells the
// listener; a tap on the selected slice or beside the pie clears the selection. Only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private PieData mData;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private CharSequence mCenterText = "";
    private OnChartValueSelectedListener mListener;
    private int mSelected = -1;
    private float mDownX, mDownY;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mSlicePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setStyle(Paint.Style.FILL);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(12 * mDensity);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        mData = data;
        mSelected = -1;
        invalidate();
    }

    /**
     * No legend or description is ever drawn, whatever is set on these objects; the library draws
     * both unless they are switched off.
     */
    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextPaint.setTextSize(size * mDensity);
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextPaint.setTypeface(typeface);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    private float total() {
        float sum = 0;
        for (PieEntry e : mData.getDataSet().getEntries()) {
            sum += Math.abs(e.getValue());
        }
        return sum;
    }

    /**
     * A fixed 12 dp serves both as the distance the selected slice moves out and as the margin
     * kept around the pie; the library takes this distance from the data set's selection shift.
     */
    private float shift() {
        return 12 * mDensity;
    }

    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - shift();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSet().getEntries().isEmpty() || total() <= 0 || radius() <= 0) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = radius();
        float total = total();
        float gap = entries.size() > 1 ? (float) Math.toDegrees(set.getSliceSpace() * mDensity / r) : 0f;
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(set.getValueTextSize() * mDensity);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.abs(entries.get(i).getValue()) / total;
            double mid = Math.toRadians(angle + sweep / 2);
            float dx = i == mSelected ? (float) Math.cos(mid) * shift() : 0;
            float dy = i == mSelected ? (float) Math.sin(mid) * shift() : 0;
            mRect.set(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
            mSlicePaint.setColor(set.getColor(i));
            if (sweep > gap) {
                canvas.drawArc(mRect, angle + gap / 2, sweep - gap, true, mSlicePaint);
            }
            // Only the value is written, with one decimal, formatted by String.format; the library
            // by default also draws each entry's label and formats values through a value
            // formatter.
            if (Color.alpha(set.getValueTextColor()) != 0 && sweep > 0) {
                float vr = r * (1 + mHoleRadius / 100f) / 2;
                canvas.drawText(String.format("%.1f", entries.get(i).getValue()),
                        cx + dx + (float) Math.cos(mid) * vr, cy + dy + (float) Math.sin(mid) * vr, mValuePaint);
            }
            angle += sweep;
        }
        if (mTransparentCircleRadius > mHoleRadius) {
            mHolePaint.setColor(0x64ffffff);
            canvas.drawCircle(cx, cy, r * mTransparentCircleRadius / 100f, mHolePaint);
        }
        if (mHoleRadius > 0) {
            mHolePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * mHoleRadius / 100f, mHolePaint);
        }
        String[] lines = mCenterText.toString().split("\n");
        float lineHeight = mCenterTextPaint.getFontSpacing();
        float baseline = cy - lineHeight * (lines.length - 1) / 2f - (mCenterTextPaint.ascent() + mCenterTextPaint.descent()) / 2f;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], cx, baseline + i * lineHeight, mCenterTextPaint);
        }
    }

    /**
     * Only taps are handled here; the library also lets the user spin the pie by dragging, which
     * it allows by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                onTap(event.getX(), event.getY());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        if (mData == null || total() <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int index = -1;
        if (Math.hypot(x - cx, y - cy) <= radius()) {
            float tapAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
            float fromTop = ((tapAngle - 270f) % 360f + 360f) % 360f;
            List<PieEntry> entries = mData.getDataSet().getEntries();
            float acc = 0;
            for (int i = 0; i < entries.size(); i++) {
                acc += 360f * Math.abs(entries.get(i).getValue()) / total();
                if (fromTop < acc) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0 || index == mSelected) {
            mSelected = -1;
            invalidate();
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            mSelected = index;
            invalidate();
            PieEntry e = mData.getDataSet().getEntries().get(index);
            if (mListener != null) {
                mListener.onValueSelected(e, new Highlight(index, e.getValue(), 0));
            }
        }
    }
}
