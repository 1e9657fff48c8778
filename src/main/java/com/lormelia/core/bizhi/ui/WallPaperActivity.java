/*
 * Hosts four wallpaper tabs in a ViewPager with a sliding tab strip and an action-bar search
 * button, then tries to show one interstitial ad. initView sets up the views and calls initData,
 * which builds the fragments and ends in showAd. showAd calls loadInsertAd_Mobius only when
 * MBaseConstants.showedDream is false and MBaseAppData.getHuaWeiParams() returns true; if that ad
 * errors or fails to render, loadInsertAd_Adview is tried next. Either path sets showedDream once
 * its ad renders or is displayed, which stops later showAd calls from loading another.
 */
package com.lormelia.core.bizhi.ui;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welvovio.adklein.ad.AdKleinError;
import com.welvovio.adklein.ad.AdKleinInterstitialAd;
import com.welvovio.adklein.ad.AdKleinInterstitialAdListener;
import com.kuaiyou.open.AdManager;
import com.kuaiyou.open.InstlManager;
import com.kuaiyou.open.interfaces.AdViewInstlListener;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.bizhi.R;

import java.util.ArrayList;

public class WallPaperActivity extends MBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private MyFragmentPagerAdapter fragmentAdapter;
    /**
     * One title per fragment added in initData, in the same order.
     */
    private String[] title = {"推荐", "最新", "精选", "分类"};
    private ArrayList<Fragment> fragments;
    /**
     * hasAdview and hasMobius record whether an ad from either path is up; showAd loads nothing
     * while either is true.
     */
    private boolean hasAdview = false;
    private boolean hasMobius = false;

    @Override
    protected void initView() {
        this.setActionBarTitle("壁纸美图");
        showLeftIcon();
        showRightButton(R.drawable.navi_search_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tools.openActivity(mContext, WallpaperSearchActivity.class);
            }
        });
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        initData();
    }

    private void initData() {
        fragments = new ArrayList<>();
        // The first two tabs differ only in orderBy, 0 versus 1, for the same channel and empty
        // pid.
        fragments.add(ImageListFragment.newInstance(0, "", 0));
        fragments.add(ImageListFragment.newInstance(0, "", 1));
        fragments.add(new WallpaperTopicFragment());
        fragments.add(WallpaperTypeFragment.newInstance(0));
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // Keeps up to two pages on each side alive, so neighbouring list fragments are created at
        // once and start their first fetch.
        mViewPager.setOffscreenPageLimit(2);
        int appColor = MBaseAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(appColor);
        mPagerSlidingTabStrip.setIndicatorColor(appColor);
        showAd();
    }

    public void showAd() {
        if (!MBaseConstants.showedDream) {
            if (MBaseAppData.getHuaWeiParams()) {
                if (!hasMobius && !hasAdview) {
                    loadInsertAd_Mobius();
                }
            }
        }
    }

    private InstlManager instlManager;

    /**
     * The manager is created lazily and reused across calls; the listener shows the ad as soon as
     * it is ready.
     */
    private void loadInsertAd_Adview() {
        if (instlManager == null)
            instlManager = AdManager.createInstlAd();
        instlManager.loadInstlAd(this, MBaseConstants.AD_APPID_Adview, MBaseConstants.Ad_Insert_Adview, true);
        instlManager.setInstlListener(new AdViewInstlListener() {

            @Override
            public void onAdClicked() {
                Log.i("instlManager", "onAdClicked");
            }

            @Override
            public void onAdClosed() {
                Log.i("instlManager", "onAdClosedAd");
                // Cleared on close or receive failure so a later showAd may try again.
                hasAdview = false;
            }

            @Override
            public void onAdReady() {
                Log.i("instlManager", "onAdReady");
                instlManager.showInstl(WallPaperActivity.this);
            }

            @Override
            public void onAdDisplayed() {
                Log.i("instlManager", "onDisplayed");
                hasAdview = true;
                // Sets the shared flag that stops showAd from loading further ads.
                MBaseConstants.showedDream = true;
            }

            @Override
            public void onAdFailedReceived(String arg0) {
                Log.i("instlManager", "onAdRecieveFailed：" + arg0);
                hasAdview = false;
            }

            @Override
            public void onAdReceived() {
                Log.i("instlManager", "onAdRecieved");
            }
        });
    }

    AdKleinInterstitialAd kleinInterstitial;

    private void loadInsertAd_Mobius() {
        // The full screen width and height are passed as the interstitial's size.
        int mWidth = ScreenUtils.getScreenWidth(mContext);
        int mHeight = ScreenUtils.getScreenHeight(mContext);
        // 1.创建插屏对象
        kleinInterstitial = new AdKleinInterstitialAd(this, MBaseConstants.Ad_Insert_Mobius, new AdKleinInterstitialAdListener() {
                // 2.实现 AdKleinInterstitialAdListener 接口


                @Override
                public void onAdClosed() {
                    Log.v("kleinInterstitial", "onAdClosed");
                }

                @Override
                public void onRenderFail(AdKleinError error) {
                    Log.v("kleinInterstitial", "onRenderFail");
                    // On render failure, falls back to the other ad path and clears hasMobius.
                    loadInsertAd_Adview();
                    hasMobius = false;
                }

                @Override
                public void onRenderSuccess() {
                    Log.v("kleinInterstitial", "onRenderSuccess");
                    hasMobius = true;
                    MBaseConstants.showedDream = true;
                }


                @Override
                public void onError(AdKleinError error) {
                    Log.v("kleinInterstitial", "onError");
                    loadInsertAd_Adview();
                    hasMobius = false;
                }

                @Override
                public void onAdLoaded() {
                    Log.v("kleinInterstitial", "onAdLoaded");
                    // Shows the ad immediately on load and marks hasMobius, which blocks another
                    // load through showAd.
                    kleinInterstitial.show();   // 3.广告加载完成后直接展示广告
                    hasMobius = true;
                }

                @Override
                public void onAdShow() {
                    Log.v("kleinInterstitial", "onAdShow");
                }

                @Override
                public void onAdClicked() {
                    Log.v("kleinInterstitial", "onAdClicked");
                }

            }, mWidth, mHeight);
        kleinInterstitial.load();
    }
}
