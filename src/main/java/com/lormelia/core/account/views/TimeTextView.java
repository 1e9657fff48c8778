/*
 * A TextView that loads the date.ttf font from the app's assets in each constructor and sets it as
 * its typeface, so code-built and XML-inflated instances match. The font is loaded per instance,
 * and load failures are not caught here.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeTextView extends TextView {

    private Context mContext;
    private String FontName = "";

    public TimeTextView(Context context) {
        super(context);
        mContext = context;
        setFont(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFont(context);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setFont(context);
    }

    private void setFont(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/date.ttf");
        this.setTypeface(tf);
    }
}
