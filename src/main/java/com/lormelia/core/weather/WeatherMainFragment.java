/*
 * Hosts the weather home screen: a pager with one WeatherFragment per saved city, over a
 * background image, a blurred copy of it and a weather effect overlay. initView binds the views
 * and asks for location permission, and the pager is built on every outcome of that request.
 * EventBus subscribers, delivered on the main thread, then rebuild the pager, jump to a city,
 * change the blur strength or swap the background and effect. The pager's page order always
 * matches WeatherUtils.getCityList(), which the city-jump handler relies on. A static typeface is
 * loaded once and shared by every instance.
 */
package com.lormelia.core.weather;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.welvovio.adklein.ad.AdKleinError;
import com.welvovio.adklein.ad.AdKleinInterstitialAd;
import com.welvovio.adklein.ad.AdKleinInterstitialAdListener;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.BlurView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.weather.adapter.WeatherFragmentAdapter;
import com.lormelia.core.weather.effect.EffectUtil;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.widget.MxxViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 天气首页
 */
public class WeatherMainFragment extends MBaseFragment {
    /**
     * Read only in initData, where true adds the left back icon.
     */
    public boolean hasAty = false;
    /**
     * Static, so it is loaded once and then reused by every instance and every caller of
     * getTypeface.
     */
    public static Typeface typeface;

    /**
     * Ignores the context and returns the shared field, which stays null until some instance has
     * run initView.
     */
    public static Typeface getTypeface(Context context) {
        return typeface;
    }

    private MxxViewPager viewPager;
    private WeatherFragmentAdapter adapter;
    private ImageView iv_back;
    private ImageView iv_share;
    private ImageView iv_bg;
    /**
     * Shows a blurred copy of iv_bg, and its alpha controls how strong the blur looks.
     */
    private BlurView mBlurView;
    private ImageView ivEffect;
    private PopupMenuShare mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_main;
    }


    public void updateCurDrawerType() {

    }


    @Override
    public void initView() {
        // Loads the asset font only on the first initView, because the field outlives the
        // fragment.
        if (null == typeface) {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/mxx_font2.ttf");
        }

        iv_back = getViewById(R.id.title_imgv_left_icon);
        iv_share = getViewById(R.id.title_imgv_right_icon);
        viewPager = getViewById(R.id.main_viewpager);
        iv_bg = getViewById(R.id.iv_bg);
        mBlurView = getViewById(R.id.mBlurView);
        // Points the blur at the background image and starts it fully transparent, so the
        // background shows sharp until a blur alpha event raises it.
        mBlurView.setBlurredView(iv_bg);
        mBlurView.setAlpha(0);
        ivEffect = getViewById(R.id.ivEffect);

        // The permission flow builds the first pager, so the pager views must already be bound at
        // this point.
        requestLbsPermissions();
        initEvent();
    }

    @Override
    protected void initData() {
        if (hasAty) {
            showLeftIcon();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses a transparent status bar so the background image reaches the top of the screen.
        setStatusBar(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 设置BlurView透明度
     * "0-1 float"
     */
    public void setBlurViewAlpha(float alpha) {
        // Expects 0 to 1, where 0 hides the blur and 1 shows it fully over the background.
        mBlurView.setAlpha(alpha);
    }

    /**
     * Rebuilds the whole pager, which also sends it back to the first city.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCityEvent(WeatherEvent.WeatherCityEvent event) {
        loadAreaToViewPager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeCurrentCityEvent(WeatherEvent.ChangeCurrentCityEvent event) {
        // Pages follow the order of WeatherUtils.getCityList(), as loadAreaToViewPager builds them.
        List<CityInfo> list = WeatherUtils.getCityList();
        // Stops safely when the list is null. There is no break, so if several entries share the
        // code the last one wins, and with no match the current page stays.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).cityCode == event.getInfo().cityCode) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlurViewAlphaEvent(WeatherEvent.WeatherBlurViewEvent event) {
        setBlurViewAlpha(event.getAlpha());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherChangeEvent(WeatherEvent.WeatherChangeEvent event) {
        int bgResId = event.getBgResId();
        int effectId = event.getEffectId();
        // The blur view is bound to iv_bg, so changing the background also changes what the blur
        // shows.
        iv_bg.setImageResource(bgResId);
        // Turns the event's effect id into a drawable for the overlay above the background.
        Drawable effect = EffectUtil.Companion.getEffect(getContext(), effectId);
        ivEffect.setImageDrawable(effect);
    }

    public void loadAreaToViewPager() {
        List<CityInfo> list = WeatherUtils.getCityList();
        // A null list falls back to a single default city, so the pager is never built from null.
        // An empty list that is not null gives zero pages.
        if (list == null) {
            list = new ArrayList<>();
            CityInfo defaultCity = WeatherUtils.getDefaultCityInfo();
            list.add(defaultCity);
        }
        // One fragment per city in list order. For example, three cities give fragments 0, 1 and
        // 2, matching the indexes used by onChangeCurrentCityEvent.
        BaseFragment[] fragments = new BaseFragment[list.size()];
        for (int i = 0; i < list.size(); i++) {
            CityInfo cityInfo = list.get(i);
            fragments[i] = WeatherFragment.makeInstance(cityInfo);
        }
        // A new adapter on the child fragment manager replaces any earlier pages in one step.
        adapter = new WeatherFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Jumps to the first city without a scroll animation.
        viewPager.setCurrentItem(0, false);
        // Stores the page count as the pager's tag, for example 3 for three cities.
        viewPager.setTag(list.size());
    }


    private void initEvent() {
        iv_back.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
        // The right icon opens the city manager screen.
        iv_share.setOnClickListener((view) -> {
            Tools.openActivity(getActivity(), WeatherCityManagerActivity.class);
        });
        View view = getViewById(R.id.mxxPagerTitleStrip);
        view.setOnClickListener((v) -> {

        });
    }

    //创建图片
    private String createImage() {
        FrameLayout rootView = (FrameLayout) getViewById(R.id.root_view);
        // Copies the laid-out root view into an RGB_565 bitmap, which has no alpha and takes 2
        // bytes per pixel. Bitmap.createBitmap throws if the width or height is 0, so the view
        // must already be measured.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        rootView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(getActivity(), bitmap);
    }


    //分享菜单
    private void showShareMenu(View anchor) {
        mShareDialog = new PopupMenuShare(anchor);
        // Any item click captures the screen and shares that image, and the clicked position is
        // ignored.
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object position) {
                String imgPath = createImage();
                mShareDialog.shareImagePath(imgPath);
            }
        });
        mShareDialog.show();
    }

    private final String[] LBS_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 申请坐标定位权限
     */
    private void requestLbsPermissions() {
        // If location access is already granted, the pager is built at once and no dialog is
        // shown.
        if (XXPermissions.isGranted(getActivity(), LBS_PERMISSIONS)) {
            loadAreaToViewPager();
            return;
        }
        // Both callbacks build the same pager, so a denial, including "don't ask again", still
        // shows the city pages.
        XXPermissions.with(this).permission(LBS_PERMISSIONS).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                loadAreaToViewPager();
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                loadAreaToViewPager();
            }
        });
    }

    AdKleinInterstitialAd kleinInterstitial;

    private void iniInsetAd_Mobius() {
        // Returns early unless the app flag allows this ad.
        if (!MBaseAppData.getHuaWeiParams()) return;

        int W = ScreenUtils.getScreenWidth(mContext);
        // Passes a third of the screen width and the full screen width to the ad constructor.
        kleinInterstitial = new AdKleinInterstitialAd(getActivity(), MBaseConstants.Ad_Insert_Adview, new AdKleinInterstitialAdListener() {
            @Override
            public void onAdClosed() {
                Log.v("kleinInterstitial", "onAdClosed");
            }

            @Override
            public void onRenderFail(AdKleinError adKleinError) {
                Log.v("kleinInterstitial", "onRenderFail");
            }

            @Override
            public void onRenderSuccess() {
                Log.v("kleinInterstitial", "onRenderSuccess");
            }

            @Override
            public void onError(AdKleinError adKleinError) {
                Log.v("kleinInterstitial", "onError");
            }

            @Override
            public void onAdLoaded() {
                Log.v("kleinInterstitial", "onAdLoaded");
                // Shows the interstitial as soon as it finishes loading.
                kleinInterstitial.show();
            }

            @Override
            public void onAdShow() {
                Log.v("kleinInterstitial", "onAdShow");
            }

            @Override
            public void onAdClicked() {
                Log.v("kleinInterstitial", "onAdClicked");
            }
        }, W / 3, W);

        // The Handler uses the calling thread's looper, and the load starts 1000 ms later.
        new Handler().postDelayed(() -> {
            kleinInterstitial.load();
        }, 1000);
    }
}
