/*
 * Draws a text label on a rounded, filled rectangle whose fill color comes from five fixed colors,
 * chosen by the label string. setData stores the label, picks the color and invalidates the view.
 * onDraw then paints the rectangle over the full view bounds and centers the stored label in it
 * with a separate white paint.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AqiTextView extends AppCompatTextView {
    private Context mContext;

    /**
     * 标签的圆角背景画笔
     */
    private Paint mSchemeBasicPaint = new Paint();
    /**
     * 标签的文字画笔
     */
    protected Paint mSchemeTextPaint = new Paint();

    private int mColor1 = Color.parseColor("#a5e55e");
    private int mColor2 = Color.parseColor("#f7d24c");
    private int mColor3 = Color.parseColor("#fb7f0a");
    private int mColor4 = Color.parseColor("#fd2704");
    private int mColor5 = Color.parseColor("#993b49");

    /**
     * This is the label that onDraw draws. It starts empty, so only the background shows until
     * setData is called.
     */
    private String mAqi = "";

    public AqiTextView(Context context) {
        this(context, null);
    }

    public AqiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public AqiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
        mContext = context;
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(false);
        mSchemeBasicPaint.setColor(mColor1);

        mSchemeTextPaint.setAntiAlias(true);
        mSchemeTextPaint.setStyle(Paint.Style.FILL);
        mSchemeTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeTextPaint.setColor(0xffffffff);
        mSchemeTextPaint.setTextSize(32);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        RectF rectF = new RectF(0, 0, width, height);
        // The rectangle is drawn after super.onDraw, so it covers whatever the TextView drew
        // itself. The corner radius of 5 is in pixels.
        canvas.drawRoundRect(rectF, 5, 5, mSchemeBasicPaint);
        /**绘制标签文字*/
        Paint.FontMetrics fontMetrics = mSchemeTextPaint.getFontMetrics();
        // Shifts the baseline so the glyph box, from ascent top to descent bottom, is centered.
        // With top -30 and bottom 8 the offset is 38/2 - 8 = 11, which places the box from centerY
        // - 19 to centerY + 19.
        float baseline = rectF.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
        canvas.drawText(mAqi, rectF.centerX(), baseline, mSchemeTextPaint);
    }

    public void setData(String aqi) {
        mAqi = aqi;
        // aqi must be non-null, because switching on a null String throws NullPointerException. A
        // label that matches none of the five cases keeps the previous fill color.
        switch (aqi) {
            case "优":
                mSchemeBasicPaint.setColor(mColor1);
                break;
            case "良":
                mSchemeBasicPaint.setColor(mColor2);
                break;
            case "轻度":
                mSchemeBasicPaint.setColor(mColor3);
                break;
            case "中度":
                mSchemeBasicPaint.setColor(mColor4);
                break;
            case "重度":
                mSchemeBasicPaint.setColor(mColor5);
                break;
        }
        invalidate();
    }
}
