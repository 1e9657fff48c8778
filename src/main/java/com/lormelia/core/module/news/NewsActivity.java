/*
 * Hosts a single NewsMainFragment: the base activity inflates a frame layout, and initView puts a
 * new fragment into the content frame in one committed transaction.
 */
package com.lormelia.core.module.news;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

public class NewsActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        NewsMainFragment fragment = new NewsMainFragment();
        // replace removes whatever the frame held, and commit schedules the change rather than
        // running it at once.
        transaction.replace(R.id.content_frame, fragment)
                .commit();
    }

}
