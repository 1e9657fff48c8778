/*
 * Shows the weather anomaly tips for a WeatherInfo that arrives in the "weather" intent extra: a
 * title, a detail text and a grid of tip items, each with an icon and a suggestion. A native ad
 * card is shown only when its ad has loaded. createImage captures the scroll content without the
 * ad for the share menu, and the ad card's earlier visibility is put back afterwards.
 */
package com.lormelia.core.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.ScreenShot;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.adview.AdNativeImage;
import com.lormelia.core.weather.model.WeatherAnomalyInfo;
import com.lormelia.core.weather.model.WeatherInfo;

/**
 * 天气小贴士
 */
public class WeatherTipsActivity extends MBaseActivity {
    private TextView tv_title;
    private TextView tv_desc;
    private GridView mGridView;
    private CardView ad_Layout;
    private AdNativeImage mAdNativeImage;
    private WeatherAnomalyInfo anomaly;
    private PopupMenuShare mShareDialog;
    private WeatherInfo mWeatherInfo;
    private ItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_tips;
    }


    @Override
    protected void initView() {
        // Uses the action bar color for the status bar so the two look like one strip.
        showLeftIcon();
        setStatusBar(getResources().getColor(R.color.weather_actionbar));

        ad_Layout = this.getViewById(R.id.ad_Layout);
        mAdNativeImage = this.getViewById(R.id.mAdImageView);
        tv_title = getViewById(R.id.tv_title);
        tv_desc = getViewById(R.id.tv_desc);
        mGridView = getViewById(R.id.mGridView);

        // Without the "weather" extra, the title and data are never filled, and only the ad wiring
        // below still runs.
        if (getIntent().hasExtra("weather")) {
            mWeatherInfo = (WeatherInfo) getIntent().getSerializableExtra("weather");
            setActionBarTitle("天气小贴士");
            initData();
        }
        // The card follows the ad result, so a failed load removes the card from the layout
        // instead of leaving a blank gap.
        mAdNativeImage.setOnLoadCompleteListener((isLoadComplete) -> {
            if (isLoadComplete) {
                ad_Layout.setVisibility(View.VISIBLE);
            } else {
                ad_Layout.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        // Needs both the weather info and its anomaly. When either is null, the screen keeps its
        // layout defaults and has no grid adapter.
        if (mWeatherInfo != null && mWeatherInfo.anomaly != null) {
            anomaly = mWeatherInfo.anomaly;
            tv_title.setText(anomaly.desc);
            tv_desc.setText(anomaly.detail);
            adapter = new ItemAdapter(mContext);
            mGridView.setAdapter(adapter);
            // A null tips list leaves the grid empty.
            if (anomaly.tips != null) {
                adapter.setList(anomaly.tips);
            }
        }
    }


    //分享菜单
    private void showShareMenu(View anchor) {
        mShareDialog = new PopupMenuShare(anchor);
        // Any item click captures the content and shares it, and the clicked position is ignored.
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object position) {
                String imgPath = createImage();
                mShareDialog.shareImagePath(imgPath);
            }
        });
        mShareDialog.show();
    }

    class ItemAdapter extends CommonListAdapter<WeatherAnomalyInfo> {
        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.weather_item_tips;
        }

        @Override
        public void getCommonView(final ViewHolder helper, final WeatherAnomalyInfo item, final int position) {
            ImageView ic = helper.getView(R.id.iv_tips);
            GlideUtils.loadImage(mContext, item.iconUrl, ic);
            helper.setText(R.id.tv_tips, item.suggest.replace("，","\n"));
        }
    }

    //创建图片
    private String createImage() {
        // The background color fills the parts of the captured image that the content does not
        // cover.
        int bgColor = getResources().getColor(R.color.main_bg);
        ScrollView scrollView = (ScrollView) getViewById(R.id.mScrollView);
        // Saves the current visibility so that hiding the ad for the capture does not show a card
        // whose ad never loaded.
        int adVisibility = ad_Layout.getVisibility();
        ad_Layout.setVisibility(View.GONE);
        Bitmap bitmap = ScreenShot.getSrollViewBitmap(this, scrollView, bgColor);
        ad_Layout.setVisibility(adVisibility);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }
}
