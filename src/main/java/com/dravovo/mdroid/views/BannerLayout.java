/*
 * Auto-rotating image banner: a ViewPager fills the frame and a CirclePageIndicator sits centred
 * at the bottom. setViewRes replaces the shared list of drawable ids behind the adapter, refreshes
 * both views and restarts the timer. The mAutoPlay runnable advances one page and reposts itself
 * every INTERVAL ms on the main thread. It runs only while the view is attached, since attaching
 * starts it and detaching removes it.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner that turns its pages every few seconds while attached, with dots at the bottom.
 */
public class BannerLayout extends FrameLayout {

    /**
     * Delay between page turns, in milliseconds.
     */
    private static final long INTERVAL = 4000;

    private final ViewPager mPager;
    private final CirclePageIndicator mIndicator;
    private final List<Integer> mRes = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnBannerItemClickListener mListener;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first: with 3 images, page 2 goes to (2 + 1) % 3 =
            // 0. With 0 or 1 image the page stays put, but the runnable keeps rescheduling itself.
            if (mRes.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mRes.size(), true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new CirclePageIndicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 6 dp above the bottom edge, converted to pixels.
        lp.bottomMargin = (int) (6 * getResources().getDisplayMetrics().density);
        addView(mIndicator, lp);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mRes.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageResource(mRes.get(position));
                // position is captured per page, so the listener receives the index in mRes of the
                // tapped image.
                iv.setOnClickListener(v -> {
                    if (mListener != null) mListener.onItemClick(position);
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Bound after the adapter is set, because the indicator counts its dots through the
        // pager's adapter.
        mIndicator.setViewPager(mPager);
    }

    public void setViewRes(List<Integer> drawableResIds) {
        mRes.clear();
        if (drawableResIds != null) mRes.addAll(drawableResIds);
        mPager.getAdapter().notifyDataSetChanged();
        // Dots are shown only when there are two or more images.
        mIndicator.setVisibility(mRes.size() > 1 ? VISIBLE : GONE);
        mIndicator.requestLayout();
        mIndicator.invalidate();
        restart();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener l) {
        this.mListener = l;
    }

    private void restart() {
        // Removing first keeps just one pending autoplay chain, so repeated calls don't make pages
        // turn faster.
        mHandler.removeCallbacks(mAutoPlay);
        if (isAttachedToWindow()) mHandler.postDelayed(mAutoPlay, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }
}
