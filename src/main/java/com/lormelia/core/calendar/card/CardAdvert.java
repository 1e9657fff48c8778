/*
 * Wraps a native ad image in a card with a close button. The card root becomes visible only after
 * the ad reports a completed load. While registered with EventBus, an advert refresh event asks
 * the ad view to reload.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.advert.adview.AdNativeImage;
import com.lormelia.core.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告视图
 */

public class CardAdvert extends FrameLayout {
    private Context mContext;
    private View mRootView;

    private AdNativeImage mAdNativeImage;
    private ImageView iv_close;
    private View.OnClickListener onCloseClickListener;

    public CardAdvert(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Registration happens here as well as on attach, so the isRegistered checks keep the view
     * from registering twice.
     */
    private void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.addView(mRootView = View.inflate(mContext, R.layout.common_card_advert, null));

        iv_close = Tools.getViewById(mRootView, R.id.iv_close);

        mAdNativeImage = Tools.getViewById(mRootView, R.id.mAdImageView);
        mAdNativeImage.setOnLoadCompleteListener(isComplete -> {
            // Only a successful load reveals the card; a failed load leaves the root visibility as
            // the layout set it.
            if (isComplete) {
                Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);
            }
        });
    }

    /**
     * A null listener is ignored, so any listener set earlier stays in place.
     */
    public void setOnCloseClick(OnClickListener click_call_back) {
        if (click_call_back != null && iv_close != null) {
            iv_close.setOnClickListener(click_call_back);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The check lets this run even when no registration is active.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdvertRefreshEvent(MDroidEvent.AdvertRefreshEvent event) {
        mAdNativeImage.onRefresh();
    }

}
