/*
 * Plays the video described by the "info" intent extra and uses its title as the screen title. A
 * native ad card appears only when the ad has loaded and the app flag allows it. The back key and
 * pausing are both routed to the player.
 */
package com.lormelia.core.weather;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.MyJzvdStd;
import com.lormelia.advert.adview.AdNativeImage;
import com.lormelia.core.weather.model.WeatherVideoInfo;

/**
 * 天气视频
 */
public class WeatherVideoActivity extends MBaseActivity {
    private CardView ad_Layout;
    private AdNativeImage mAdNativeImage;
    private MyJzvdStd jzvdStd;
    private WeatherVideoInfo info;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_video;
    }


    @Override
    protected void initView() {
        showLeftIcon();
        setStatusBar(getResources().getColor(R.color.weather_actionbar));
        ad_Layout = this.getViewById(R.id.ad_Layout);
        mAdNativeImage = this.getViewById(R.id.mAdImageView);
        jzvdStd = findViewById(R.id.jz_video);

        // Without the "info" extra, no title is set and nothing plays.
        if (getIntent().hasExtra("info")) {
            info = (WeatherVideoInfo) getIntent().getSerializableExtra("info");
            setActionBarTitle(info.title);
            play();
        }

        mAdNativeImage.setOnLoadCompleteListener((isLoadComplete) -> {
            // Both conditions must hold. Otherwise the card is removed from the layout.
            if (isLoadComplete && MBaseAppData.getHuaWeiParams()) {
                ad_Layout.setVisibility(View.VISIBLE);
            } else {
                ad_Layout.setVisibility(View.GONE);
            }
        });
    }

    private void play() {
        jzvdStd.setUp(info.url, info.title);
        jzvdStd.startVideoAfterPreloading();
    }


    @Override
    public void onBackPressed() {
        // If the player consumes the back press, the activity stays open.
        if (MyJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback once the screen leaves the foreground.
        MyJzvdStd.releaseAllVideos();
    }
}
