package com.dravovo.mdroid.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;

/**
 * TextView that counts up from 0 to a number in a given count of steps.
 */
public class DcTextViewRunNumber extends AppCompatTextView {

    private int mRunCount = 20;
    private String mShowNum = "0";
    private ValueAnimator mAnimator;

    public DcTextViewRunNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRunCount(int steps) {
        this.mRunCount = Math.max(1, steps);
    }

    public void setShowNum(String number) {
        this.mShowNum = number == null ? "0" : number;
    }

    /**
     * Shows the intermediate values with as many decimals as the target text has, and ends on the
     * target text itself.
     */
    public void startRun() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final double target;
        try {
            target = Double.parseDouble(mShowNum.replace(",", ""));
        } catch (NumberFormatException e) {
            setText(mShowNum);
            return;
        }
        int dot = mShowNum.indexOf('.');
        final int scale = dot < 0 ? 0 : mShowNum.length() - dot - 1;
        mAnimator = ValueAnimator.ofInt(0, mRunCount);
        mAnimator.setDuration(Math.min(1500, mRunCount * 40L));
        mAnimator.addUpdateListener(a -> {
            int step = (int) a.getAnimatedValue();
            if (step >= mRunCount) {
                setText(mShowNum);
            } else {
                BigDecimal v = BigDecimal.valueOf(target * step / mRunCount).setScale(scale, BigDecimal.ROUND_HALF_UP);
                setText(v.toPlainString());
            }
        });
        mAnimator.start();
    }
}
