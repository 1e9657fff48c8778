/*
 * Shows the first weather alarm of a WeatherInfo passed in the "weather" extra, with an ad card
 * below it and a share action in the bar. Sharing renders the scroll view to a bitmap with the ad
 * card hidden, saves it to the cache and hands the file path to the share popup. The ad card is
 * shown or hidden according to whether its image finishes loading.
 */
package com.lormelia.core.weather;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenShot;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.adview.AdNativeImage;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherInfo;

import java.util.List;

public class WeatherAlarmActivity extends MBaseActivity {

    private CardView ad_Layout;
    private AdNativeImage mAdNativeImage;
    private WeatherInfo mWeatherInfo;
    private WeatherAlarmInfo mWeatherAlarmsInfo;
    private PopupMenuShare mShareDialog;
    private TextView tv_title,tv_desc,tv_content,tv_precaution;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_alarm;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        // The right bar button opens the share popup anchored on the tapped view.
        showRightButton(R.drawable.ic_fun_share, view -> showShareMenu(view));
        setStatusBar(getResources().getColor(R.color.weather_actionbar));

        ad_Layout = (CardView) getViewById(R.id.ad_Layout);
        mAdNativeImage = (AdNativeImage) getViewById(R.id.mAdImageView);
        tv_title = (TextView) getViewById(R.id.tv_title);
        tv_desc = (TextView) getViewById(R.id.tv_desc);
        tv_content = (TextView) getViewById(R.id.tv_content);
        tv_precaution = (TextView) getViewById(R.id.tv_precaution);

        // Without the "weather" extra, the title is not set and the text views keep their layout
        // contents.
        if (getIntent().hasExtra("weather")) {
            mWeatherInfo = (WeatherInfo) getIntent().getSerializableExtra("weather");
            setActionBarTitle("天气预警");
            initData();
        }

        // The card stays as laid out until the ad reports a result; a failed load collapses it so
        // no empty space is left.
        mAdNativeImage.setOnLoadCompleteListener(isLoadComplete -> {
            if (isLoadComplete) {
                ad_Layout.setVisibility(View.VISIBLE);
            } else {
                ad_Layout.setVisibility(View.GONE);
            }
        });

    }

    private void initData() {
        // Only the first alarm is shown; a null or empty list leaves every text view untouched and
        // mWeatherAlarmsInfo null.
        List<WeatherAlarmInfo> alarmList = mWeatherInfo.alarmList;
        if(alarmList!=null && alarmList.size()>0){
            mWeatherAlarmsInfo= mWeatherInfo.alarmList.get(0);
            tv_title.setText(mWeatherAlarmsInfo.getName());
            tv_desc.setText(mWeatherAlarmsInfo.title);
            tv_content.setText(mWeatherAlarmsInfo.description);

        }
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu(final View v) {
        mShareDialog = new PopupMenuShare(v);
        // Any click in the popup builds a fresh screenshot, so each share reflects what is on
        // screen at that moment.
        mShareDialog.setOnPopupWindowClickListener(obj -> {
            String imgFile = createImage();
            mShareDialog.shareImagePath(imgFile);
        });
        mShareDialog.show();
    }

    /**
     * 创建分享图片
     */
    private String createImage() {
        // The background colour fills the bitmap behind the scroll view's content.
        int bgColor = getResources().getColor(R.color.main_bg);
        ScrollView scrollView = (ScrollView) getViewById(R.id.mScrollView);

        // The current visibility is saved first, because a card already hidden after a failed load
        // must stay hidden after the capture.
        int adVisibility = ad_Layout.getVisibility();
        ad_Layout.setVisibility(View.GONE);//screen shot will ignore ad
        Bitmap bitmap = ScreenShot.getSrollViewBitmap(this, scrollView, bgColor);
        // The card gets its earlier visibility back once the bitmap is taken, so the capture must stay
        // between these two calls.
        ad_Layout.setVisibility(adVisibility);
        // Returns the path of the cached image file, which the share popup then sends.
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

}
