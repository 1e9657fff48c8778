/*
 * A TextView that, from either constructor, sets its typeface to Roboto Light loaded from the
 * font/Roboto-Light.ttf asset.
 */
package com.lormelia.core.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView属性
 */
public class TextViewRobotoLight extends TextView {

    private Context mContext;

    public TextViewRobotoLight(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TextViewRobotoLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Builds a new Typeface from the asset for every instance, so that file must be present under
     * the app's assets.
     */
    private void initView() {
        Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(),
                "font/Roboto-Light.ttf");
        this.setTypeface(fontFace);
    }

}
