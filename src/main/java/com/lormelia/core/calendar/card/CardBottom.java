/*
 * Bottom card holding a single button whose outline and text follow the app's theme colour. The
 * colour is applied once at construction and again on every theme event, and callers attach the
 * click action through setOnClick.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 底部按钮卡片
 */

public class CardBottom extends FrameLayout {
    private Context mContext;
    private View mRootView;

    private XButton btn_card;

    public CardBottom(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.addView(mRootView = View.inflate(mContext, R.layout.common_card_bottom, null));
        btn_card = mRootView.findViewById(R.id.btn_card);
        // The event argument is unused, so passing null just applies the current theme colour.
        onThemeEvent(null);
    }

    /**
     * On re-attach after a detach, the view registers again and reapplies the theme, because theme
     * events sent while it was unregistered were missed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            onThemeEvent(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Reads the theme colour at call time and sets the stroke, normal text and pressed text to the
     * same colour.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        int color = CoreAppData.getThemeColor();
        btn_card.setStrokeColor(color);
        btn_card.setTextColor(color);
        btn_card.setPressedTextColor(color);
    }

    /**
     * A null listener is ignored and leaves the previous listener on the button.
     */
    public void setOnClick(OnClickListener click_call_back) {
        if (click_call_back != null) {
            btn_card.setOnClickListener(click_call_back);
        }
    }

}
