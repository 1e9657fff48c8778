/*
 * Vertical letter index view. reset supplies the letters, onDraw lays them out in equal cells
 * centred vertically, and onTouchEvent maps the touch Y to a cell index, highlighting it and
 * notifying the listener only when the index changes. Lifting or cancelling the touch clears the
 * highlight without a callback.
 */
package com.dravovo.mdroid.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引条：竖向画出字母，按下/滑动时回调当前字母
 */
public class SideBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cap on cell height in pixels, fixed at construction.
     */
    private final float mMaxCell;
    private List<String> mLetters = new ArrayList<>();
    /**
     * -1 means no letter is highlighted.
     */
    private int mChoose = -1;
    private OnLetterChangedListener mListener;

    public interface OnLetterChangedListener {
        void onChange(int index, String letter);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // E.g. at density 3 the cap is 54 px and the text size 36 px.
        mMaxCell = 18 * density;
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void reset(List<String> letters) {
        // The list is kept by reference; the highlight is cleared and the view redrawn.
        mLetters = letters == null ? new ArrayList<>() : letters;
        mChoose = -1;
        invalidate();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    private float cellHeight() {
        // Cells shrink when the letters don't fit at full size: a 540 px tall view with 27 letters
        // gives min(54, 20) = 20 px. An empty list gives 0 instead of dividing by its size.
        return mLetters.isEmpty() ? 0 : Math.min(mMaxCell, (float) getHeight() / mLetters.size());
    }

    private float topOffset() {
        // Half the unused height, centring the column; with the numbers above it is 0.
        return (getHeight() - cellHeight() * mLetters.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        float top = topOffset();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mChoose);
            // Puts the text's visual centre on the cell centre: ascent is negative, so subtracting
            // half of ascent plus descent moves the baseline down.
            float baseline = top + cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mLetters.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch is not consumed.
        if (mLetters.isEmpty()) return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            return true;
        }
        int index = (int) ((event.getY() - topOffset()) / cellHeight());
        // Touches above the first cell or below the last clamp to the end letters; e.g. 20 px
        // cells and offset 0 turn y = 95 into index 4.
        index = Math.max(0, Math.min(mLetters.size() - 1, index));
        // Moves within the same cell cause no redraw or callback.
        if (index != mChoose) {
            mChoose = index;
            invalidate();
            if (mListener != null) {
                mListener.onChange(index, mLetters.get(index));
            }
        }
        return true;
    }
}
