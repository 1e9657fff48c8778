/*
 * Hosts the main weather screen. On view setup it registers itself once with the default EventBus,
 * then places a new WeatherMainFragment into the content frame.
 */
package com.lormelia.core.weather;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.ui.MBaseActivity;

import org.greenrobot.eventbus.EventBus;

public class WeatherActivity extends MBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        this.mContext = this;
        PrefsUtil.getSharedPreference(this);

        //participate in event bus class
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus rejects a second registration of the same subscriber, so the isRegistered
            // check keeps repeated setup calls harmless.
            EventBus.getDefault().register(this);
        }
        WeatherMainFragment fragment = new WeatherMainFragment();
        // The flag is set before the transaction is committed, so the fragment already carries it
        // when it is attached.
        fragment.hasAty = true;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).commit();
    }

}
