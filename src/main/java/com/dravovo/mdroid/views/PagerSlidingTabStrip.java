/*
 * Scrolling tab bar tied to a ViewPager. setViewPager builds one TextView tab per adapter page
 * inside a horizontal LinearLayout and listens to the pager. Scrolling stores the current position
 * and offset, scrolls the strip to keep that tab centred and redraws; selecting a page recolours
 * the titles. Every event is also forwarded to an optional delegate listener. onMeasure chooses
 * between equal-width and natural-width tabs, and onDraw paints the dividers and an indicator that
 * slides between tabs using the stored offset.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles for a ViewPager (titles from the adapter's getPageTitle) with an indicator
 * line under the current tab. Tabs share the width when they fit; otherwise the row scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegateListener;
    /**
     * Position and offset from the last onPageScrolled call; onDraw reads them to place the
     * indicator.
     */
    private int mCurrentPosition = 0;
    private float mCurrentOffset = 0f;
    private int mIndicatorColor = Color.parseColor("#FF5722");
    private int mDividerColor = 0x1A000000;
    private int mTextColor = Color.parseColor("#666666");
    private int mSelectedTextColor = Color.parseColor("#FF5722");
    private final int mIndicatorHeight;
    private final int mDividerWidth;
    private final int mTabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab container stretch to the strip's width when the tabs are narrower, which
        // the equal-width layout needs.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and the dividers and indicator are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (3 * density);
        mDividerWidth = Math.max(1, (int) density);
        mTabPadding = (int) (14 * density);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The 44 dp minimum applies only when the strip is built in code with null attributes.
        if (getLayoutParams() == null && attrs == null) {
            setMinimumHeight((int) (44 * density));
        }
    }

    /**
     * The pager's adapter must be set first, because the tabs are built once here from its pages.
     */
    public void setViewPager(ViewPager pager) {
        this.mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                // Keeps the strip scrolled so the tab under the moving page stays centred.
                scrollToChild(position, positionOffset);
                invalidate();
                if (mDelegateListener != null) {
                    mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
                if (mDelegateListener != null) {
                    mDelegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegateListener != null) {
                    mDelegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Rebuilding from scratch drops the old tabs; the new ones start with weight 1 until
        // onMeasure decides their width.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        mCurrentPosition = mPager.getCurrentItem();
        updateTabStyles(mCurrentPosition);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tabs share the width equally while they all fit; otherwise each takes its own width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int needed = 0;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View child = mTabsContainer.getChildAt(i);
            // Each tab is measured unconstrained to get its natural width: its text plus the 14 dp
            // side padding.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            needed += child.getMeasuredWidth();
        }
        // For a 1080 px strip, four 200 px tabs need 800 px, so each gets weight 1 and 270 px.
        // Eight such tabs need 1600 px, so each keeps 200 px and the row scrolls.
        boolean fits = needed <= width;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabsContainer.getChildAt(i).getLayoutParams();
            lp.width = fits ? 0 : LayoutParams.WRAP_CONTENT;
            lp.weight = fits ? 1f : 0f;
        }
        // The layout params must be changed before the base measure, because that pass lays the
        // tabs out with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? mSelectedTextColor : mTextColor);
        }
    }

    private void scrollToChild(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) return;
        // Centres the tab, shifted by the page offset. A 200 px tab at left 600 in a 1080 px strip
        // with offset 0 gives 600 − (1080 − 200) / 2 = 600 − 440 = 160.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // Negative targets, for tabs near the start, are clamped to 0.
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        if (count == 0) return;
        int height = getHeight();
        mPaint.setColor(mDividerColor);
        for (int i = 0; i < count - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            // Dividers sit at each tab's right edge between neighbours only, spanning the middle
            // half of the height.
            canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + mDividerWidth, height * 3 / 4f, mPaint);
        }
        // min guards against a position past the last tab.
        View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // While a swipe is in progress, both edges move linearly toward the next tab. Halfway
        // between tabs at 0–270 and 270–540, the edges are at 135–405.
        if (mCurrentOffset > 0f && mCurrentPosition < count - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left = left + mCurrentOffset * (next.getLeft() - left);
            right = right + mCurrentOffset * (next.getRight() - right);
        }
        mPaint.setColor(mIndicatorColor);
        // Trims a fifth of the width from each side, so the line covers the middle three fifths:
        // 135–405 becomes 189–351.
        float inset = (right - left) / 5f;
        canvas.drawRect(left + inset, height - mIndicatorHeight, right - inset, height, mPaint);
    }

    public void setIndicatorColor(int color) {
        this.mIndicatorColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        this.mSelectedTextColor = color;
        // Recolours at once using the pager's current page, or page 0 before a pager is bound.
        updateTabStyles(mPager == null ? 0 : mPager.getCurrentItem());
    }

    public void setDividerColor(int color) {
        this.mDividerColor = color;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        this.mDelegateListener = l;
    }
}
