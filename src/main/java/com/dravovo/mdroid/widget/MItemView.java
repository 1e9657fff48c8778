/*
 * Builds a horizontal row in code from three TextViews: a title sized to its text, a subtitle that
 * takes the remaining width, and a trailing arrow glyph. The constructor applies its defaults only
 * where the XML left a value unset. It then copies android:text and android:hint from the
 * attributes into the title and subtitle. The later setters only replace the text or colour on
 * those child views.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * Settings row: title on the left, subtitle and an arrow on the right. The title comes from
 * android:text and the subtitle from android:hint in XML.
 */
public class MItemView extends LinearLayout {

    private final TextView mTitleView;
    private final TextView mSubTitleView;

    public MItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (15 * density);
        // The 15 dp side padding is applied only when neither side was padded in XML; top and
        // bottom padding are then set to 0.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(pad, 0, pad, 0);
        }
        setMinimumHeight((int) (50 * density));
        // A white background is used only if the layout gave none.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setClickable(true);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(context.getResources().getColor(R.color.mdroid_widget_text));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSubTitleView = new TextView(context);
        mSubTitleView.setTextColor(context.getResources().getColor(R.color.mdroid_widget_sub_text));
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSubTitleView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mSubTitleView.setSingleLine(true);
        mSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the subtitle all the space left after the title and
        // arrow; its single line is ellipsized at the end when it does not fit.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = pad;
        addView(mSubTitleView, lp);

        TextView arrow = new TextView(context);
        arrow.setText("›");
        arrow.setTextColor(context.getResources().getColor(R.color.mdroid_widget_sub_text));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LayoutParams alp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        alp.leftMargin = (int) (6 * density);
        addView(arrow, alp);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MItemView);
            // Both values are read before recycle, which hands the TypedArray back and makes it
            // unusable; an attribute that is absent leaves its view untouched.
            CharSequence title = a.getText(R.styleable.MItemView_android_text);
            CharSequence sub = a.getText(R.styleable.MItemView_android_hint);
            a.recycle();
            if (title != null) mTitleView.setText(title);
            if (sub != null) mSubTitleView.setText(sub);
        }
    }

    public void setTitleText(String s) {
        mTitleView.setText(s);
    }

    public void setSubTitleText(String s) {
        mSubTitleView.setText(s);
    }

    public String getSubTitleText() {
        return mSubTitleView.getText().toString();
    }

    public void setSubTitleColor(int color) {
        mSubTitleView.setTextColor(color);
    }
}
