/*
 * A TextView that sets a bold font from the app's assets as its typeface in every constructor.
 * Loading is wrapped so that a missing or unreadable font only prints a stack trace. In that case
 * the view keeps its default typeface and construction still succeeds.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MoneyTextView extends TextView {

    private Context mContext;
    private String FontName = "";

    public MoneyTextView(Context context) {
        super(context);
        mContext = context;
        setFont(context);
    }

    public MoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFont(context);
    }

    public MoneyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setFont(context);
    }

    private void setFont(Context context) {
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/Sui-Cardniu-Bold.otf");
            if(tf!=null){
                this.setTypeface(tf);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
