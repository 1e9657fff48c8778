/*
 * A TextView that loads a bold font from the app's assets in each constructor and sets it as its
 * typeface, so the font applies whether the view is built in code or inflated from XML. Each
 * instance loads the font anew, and a loading failure is not caught here.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MoneyBoldTextView extends TextView {

    private Context mContext;
    private String FontName = "";

    public MoneyBoldTextView(Context context) {
        super(context);
        mContext = context;
        setFont(context);
    }

    public MoneyBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFont(context);
    }

    public MoneyBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setFont(context);
    }

    private void setFont(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/Sui-Cardniu-Bold.otf");
        this.setTypeface(tf);
    }
}
