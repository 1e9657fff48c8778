/*
 * Shows a swipeable pager of wallpapers built from a JSON list of ImageInfo in the launching
 * intent, with one WallPaperDetailFragment per image. The bottom buttons pass share,
 * set-wallpaper, save and use actions to the fragment on the current page through
 * dispatchOperation. Each page posts a HiddeEvent when its image is tapped, which toggles the
 * button bar. isHidde records that choice so swiping does not bring hidden buttons back. The bar
 * is also hidden on the last page, and dispatchOperation ignores that page.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperConstants;
import com.lormelia.core.bizhi.event.WallpaperEvent;
import com.lormelia.core.bizhi.info.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 壁纸详情
 */
public class WallPaperDetailActivity extends MBaseActivity {
    private LinearLayout layout_common;
    private XButton btn_submit;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentAdapter;
    private RelativeLayout layout_buttons;

    private TextView tv_share;
    private TextView tv_down;
    private TextView tv_wall;
    /**
     * True after a HiddeEvent hid the button bar; onPageSelected reads it so that page changes
     * keep the user's choice.
     */
    boolean isHidde = false;

    @Override
    protected int getLayoutId() {
        return R.layout.common_wallpaper_activity_detail;
    }

    @Override
    protected void initView() {
        setActionBarTitle("壁纸");
        showLeftIcon();
        toolbar.setBackgroundColor(Color.parseColor("#55000000"));

        layout_buttons = (RelativeLayout) getViewById(R.id.layout_buttons);

        tv_share = getViewById(R.id.tv_share);
        tv_down = getViewById(R.id.tv_down);
        tv_wall = getViewById(R.id.tv_wall);
        layout_common = getViewById(R.id.layout_common);
        btn_submit = getViewById(R.id.btn_submit);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // The static flag picks one of two button sets: either the single submit button, which
        // triggers use, or the common share, set and download row.
        if (WallPaperConstants.ImageClickEvent) {
            btn_submit.setVisibility(View.VISIBLE);
        } else {
            layout_common.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        String intentJson = intent.getStringExtra("json");
        // Gson parses the "json" extra as a List<ImageInfo>. A missing extra gives null, which
        // becomes an empty list, so initData builds a pager with no pages.
        List<ImageInfo> mList = MBaseAppData.getGson().fromJson(intentJson, new TypeToken<List<ImageInfo>>() {
        }.getType());
        if (mList == null) {
            mList = new ArrayList<>();
        }

        initData(mList);
        initEvent();
    }

    private void initData(List<ImageInfo> mList) {
        fragments = new ArrayList<>();
        int size = mList.size();
        String[] mTitles = new String[size];

        for (int i = 0; i < size; i++) {
            fragments.add(WallPaperDetailFragment.newInstance(mList.get(i)));
        }

        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitles);
        mViewPager.setAdapter(fragmentAdapter);
        // Keeping every page alive lets each fragment hold on to its downloaded bitmap and saved
        // path while the user swipes away and back.
        mViewPager.setOffscreenPageLimit(mList.size());
    }

    private void initEvent() {
        // Tags map to fragment actions in dispatchOperation: 1 share, 2 set wallpaper, 3 save, 4
        // use.
        tv_share.setOnClickListener((v) -> dispatchOperation(v, 1));

        tv_wall.setOnClickListener((v) -> dispatchOperation(v, 2));

        tv_down.setOnClickListener((v) -> dispatchOperation(v, 3));

        btn_submit.setOnClickListener((v) -> dispatchOperation(v, 4));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the last page the bar is hidden regardless of isHidde. On other pages it
                // reappears only if the user has not hidden it.
                if (position == fragments.size() - 1) {
                    layout_buttons.setVisibility(View.INVISIBLE);
                } else {
                    if (!isHidde) {
                        layout_buttons.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Looks up the fragment at the current pager index, which works because fragments holds them
     * in page order. With 3 pages, currentItem 0 or 1 reaches a fragment, while 2, the last, does
     * nothing, matching the hidden bar there.
     */
    private void dispatchOperation(final View view, int tag) {
        int currentItem = mViewPager.getCurrentItem();
        WallPaperDetailFragment allPageFragment = null;
        if (currentItem < fragments.size() - 1) {
            allPageFragment = (WallPaperDetailFragment) fragments.get(currentItem);
            if (tag == 1) {
                allPageFragment.share(view);
            } else if (tag == 2) {
                allPageFragment.setWall();
            } else if (tag == 3) {
                allPageFragment.save();
            } else if (tag == 4) {
                allPageFragment.use();
            }
        }
    }

    /**
     * Delivered on the main thread, so the view can be changed directly. The current visibility
     * decides which way to toggle, and isHidde follows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHiddeEvent(WallpaperEvent.HiddeEvent evt) {
        if (layout_buttons.getVisibility() == View.INVISIBLE) {
            layout_buttons.setVisibility(View.VISIBLE);
            isHidde = false;
        } else {
            layout_buttons.setVisibility(View.INVISIBLE);
            isHidde = true;
        }
    }
}
