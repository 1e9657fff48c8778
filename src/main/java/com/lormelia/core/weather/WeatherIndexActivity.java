/*
 * Shows the details of one life index passed in as a serialized "index" extra. The index name
 * becomes both the action bar title and the level text, and its description fills the content. The
 * ad card is shown only when the native ad reports a completed load and getHuaWeiParams is true.
 */
package com.lormelia.core.weather;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.advert.adview.AdNativeImage;
import com.lormelia.core.weather.model.WeatherIndexInfo;

public class WeatherIndexActivity extends MBaseActivity {

    private TextView tv_level;
    private TextView tv_content;
    private WeatherIndexInfo item;//天气指数
    private AdNativeImage mAdNativeImage;
    private CardView ad_Layout;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_index;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setStatusBar(getResources().getColor(R.color.weather_actionbar));
        ad_Layout = (CardView) getViewById(R.id.ad_Layout);
        mAdNativeImage = (AdNativeImage) getViewById(R.id.mAdImageView);
        tv_level = (TextView) getViewById(R.id.tv_level);
        tv_content = (TextView) getViewById(R.id.tv_content);

        // Without the extra, item stays null and the title and texts keep their layout defaults.
        if (getIntent().hasExtra("index")) {
            item = (WeatherIndexInfo) getIntent().getSerializableExtra("index");
            setActionBarTitle(item.name);
            tv_level.setText(item.name);
            tv_content.setText(item.desc);
        }

        // The same visibility rule as the weather fragment's ad card: hidden on a failed load or
        // when the flag is false.
        mAdNativeImage.setOnLoadCompleteListener(isLoadComplete -> {
            if (isLoadComplete && MBaseAppData.getHuaWeiParams()) {
                ad_Layout.setVisibility(View.VISIBLE);
            } else {
                ad_Layout.setVisibility(View.GONE);
            }
        });
    }
}
