/*
 * Base for account activities that keeps a static reference to the live instance and offers a
 * white action bar with a back icon. showWhilteActionBar sets the left icon, a dark title, a white
 * status bar and dark status bar text through ImmersionBar.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.account.R;

public abstract class BaseActivity extends MBaseActivity {

    /**
     * Points at the most recently created subclass instance and is cleared when that instance is
     * destroyed.
     */
    public static BaseActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Only the current holder clears the reference, so destroying an older activity after a
        // newer one was created leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    protected void showWhilteActionBar(String name) {
        showLeftIcon(R.drawable.navi_back_icon);
        TextView name_tv = (TextView) getViewById(R.id.actionbar_title);
        name_tv.setText(name);
        name_tv.setTextColor(getResources().getColor(R.color.black_dark));
        setStatusBar(getResources().getColor(R.color.white));
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * 显示头部栏的图标
     *
     * @param rid
     */
    public void showLeftIcon(int rid) {
        // Tapping the icon acts like the system back button.
        ImageView title_imgv_left_icon = (ImageView) findViewById(com.dravovo.mdroid.R.id.title_imgv_left_icon);
        title_imgv_left_icon.setImageResource(rid);
        title_imgv_left_icon.setVisibility(View.VISIBLE);
        title_imgv_left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
