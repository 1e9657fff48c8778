/*
 * Lets the user pick a colour in HSV terms and hands the result to a listener. The dialog and its
 * inner PickerView share one mutable mHsv array. The constructor fills it from the initial colour
 * and touches on the picker rewrite it. The new-colour swatch and the value passed on confirm are
 * both read back from it through currentColor(). onCreate builds the whole view tree in code, so
 * the picker and swatches exist only after the dialog has been created.
 */
package com.dravovo.mdroid.widget.colorpicker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * HSV colour picker: a saturation/value square, a hue bar, and the old and new colours below.
 * Tapping "确定" hands the new colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * Receives the colour as an ARGB int. It is called only from the confirm text's click handler,
     * and only if a listener has been set.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Kept apart from mHsv so the old-colour swatch keeps showing the starting colour while mHsv
     * changes.
     */
    private final int mInitialColor;
    /**
     * Index 0 holds the hue in degrees; indexes 1 and 2 hold saturation and value in 0..1. The
     * PickerView reads and writes these same three slots.
     */
    private final float[] mHsv = new float[3];
    private OnColorChangedListener mListener;
    private View mNewColorView;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        this.mInitialColor = initialColor;
        Color.colorToHSV(initialColor, mHsv);
    }

    public void setOnColorChangedListener(OnColorChangedListener l) {
        this.mListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择颜色");
        Context ctx = getContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        // Sizes here are dp converted to pixels; at density 2 the padding is 24 px and the picker
        // 560 by 440 px.
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        PickerView picker = new PickerView(ctx);
        root.addView(picker, new LinearLayout.LayoutParams((int) (280 * density), (int) (220 * density)));

        LinearLayout bottom = new LinearLayout(ctx);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setPadding(0, pad, 0, 0);
        View oldColor = new View(ctx);
        oldColor.setBackgroundColor(mInitialColor);
        // Each of the three bottom cells has width 0 and weight 1, so they split the row's width
        // equally after the margins.
        bottom.addView(oldColor, new LinearLayout.LayoutParams(0, (int) (40 * density), 1f));
        mNewColorView = new View(ctx);
        mNewColorView.setBackgroundColor(currentColor());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (40 * density), 1f);
        lp.leftMargin = pad;
        bottom.addView(mNewColorView, lp);
        TextView ok = new TextView(ctx);
        ok.setText("确定");
        ok.setGravity(Gravity.CENTER);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setTextColor(Color.parseColor("#333333"));
        // Reports the colour held in mHsv at tap time, so closing the dialog any other way reports
        // nothing.
        ok.setOnClickListener(v -> {
            if (mListener != null) mListener.onColorChanged(currentColor());
            dismiss();
        });
        LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(0, (int) (40 * density), 1f);
        okLp.leftMargin = pad;
        bottom.addView(ok, okLp);
        root.addView(bottom);
        setContentView(root);
    }

    /**
     * Rebuilt from mHsv on every call; {120, 1, 1} gives opaque pure green.
     */
    private int currentColor() {
        return Color.HSVToColor(mHsv);
    }

    /**
     * Draws a saturation/value square on the left and a hue bar on the right, and turns drags in
     * either into new mHsv values.
     */
    private class PickerView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mMarker = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mSvRect = new RectF();
        private final RectF mHueRect = new RectF();
        private final float mGap;
        /**
         * Chosen on ACTION_DOWN and kept for the rest of the gesture. A drag that starts in the
         * square keeps changing saturation and value even after the finger crosses into the hue
         * bar.
         */
        private int mTracking; // 0 none, 1 square, 2 hue bar

        PickerView(Context context) {
            super(context);
            mGap = 12 * context.getResources().getDisplayMetrics().density;
            mMarker.setStyle(Paint.Style.STROKE);
            mMarker.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            mMarker.setColor(Color.WHITE);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The hue bar takes a fixed 30 dp at the right edge and mGap separates it from the
            // square. The square gets the rest of the width and the full height.
            float hueWidth = 30 * getResources().getDisplayMetrics().density;
            mSvRect.set(0, 0, w - hueWidth - mGap, h);
            mHueRect.set(w - hueWidth, 0, w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int hueColor = Color.HSVToColor(new float[]{mHsv[0], 1f, 1f});
            // Saturation runs left to right from white to the fully saturated hue, and value runs
            // top to bottom from white to black. Multiplying the two gives every saturation/value
            // pair of the current hue, with black along the bottom edge.
            Shader sat = new LinearGradient(mSvRect.left, 0, mSvRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
            Shader val = new LinearGradient(0, mSvRect.top, 0, mSvRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            mPaint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(mSvRect, mPaint);
            int[] hues = new int[7];
            // Hues 360, 300 and so on down to 0 run from top to bottom, matching the marker
            // position computed below.
            for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
            mPaint.setShader(new LinearGradient(0, mHueRect.top, 0, mHueRect.bottom, hues, null, Shader.TileMode.CLAMP));
            canvas.drawRect(mHueRect, mPaint);
            mPaint.setShader(null);
            // The marker sits where a touch would produce the current values; saturation 0.5 and
            // value 0.25 put it at half the width and three quarters of the height.
            float x = mSvRect.left + mHsv[1] * mSvRect.width();
            float y = mSvRect.top + (1f - mHsv[2]) * mSvRect.height();
            canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, mMarker);
            // Hue 90 on a 440 px bar gives hy = 330, three quarters of the way down.
            float hy = mHueRect.top + (1f - mHsv[0] / 360f) * mHueRect.height();
            canvas.drawRect(mHueRect.left, hy - 2, mHueRect.right, hy + 2, mMarker);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The hue bar is tested first. A press outside both regions sets 0, and the whole
                // gesture then changes nothing, though it is still consumed.
                mTracking = mHueRect.contains(x, y) ? 2 : mSvRect.contains(x, y) ? 1 : 0;
            }
            if (mTracking == 1) {
                // Positions outside the square are clamped to its edges, so dragging past the
                // right edge keeps saturation at 1.
                mHsv[1] = clamp((x - mSvRect.left) / mSvRect.width());
                mHsv[2] = 1f - clamp((y - mSvRect.top) / mSvRect.height());
            } else if (mTracking == 2) {
                // A touch a quarter of the way down gives 360 × 0.75 = 270. The top edge would
                // give 360 and is held at 359.9, so the hue stays below a full turn.
                mHsv[0] = Math.min(359.9f, 360f * (1f - clamp((y - mHueRect.top) / mHueRect.height())));
            }
            if (mTracking != 0) {
                // The swatch below and the picker itself both redraw from the updated mHsv.
                mNewColorView.setBackgroundColor(currentColor());
                invalidate();
            }
            return true;
        }

        /**
         * Limits a fraction to 0..1.
         */
        private float clamp(float v) {
            return Math.max(0f, Math.min(1f, v));
        }
    }
}
