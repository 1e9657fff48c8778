/*
 * Fragment counterpart of BaseActivity's white action bar. It sets a back icon found inside the
 * given view, a dark title, and a white status bar with dark text.
 */
package com.lormelia.core.account.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.lormelia.core.account.R;

public abstract class BaseFragment extends MBaseFragment {

    protected void showWhilteActionBar(View v, String name) {
        showLeftIcon(v, R.drawable.navi_back_icon);
        // The title is looked up through getViewById while the icon is taken from v, so v must
        // contain the icon view.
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
    public void showLeftIcon(View v, int rid) {
        ImageView title_imgv_left_icon = (ImageView) v.findViewById(com.dravovo.mdroid.R.id.title_imgv_left_icon);
        title_imgv_left_icon.setImageResource(rid);
        title_imgv_left_icon.setVisibility(View.VISIBLE);
        title_imgv_left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is passed to the host activity, so the fragment must be attached when the
                // icon is tapped.
                getActivity().onBackPressed();
            }
        });
    }

}
