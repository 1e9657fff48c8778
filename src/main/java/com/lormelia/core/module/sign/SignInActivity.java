/*
 * Sign-in screen: tapping the sign-in image swaps it to the checked-in drawable, a change made
 * only while isSigned is false. The view is looked up once in initView and reused by the click
 * handler.
 */
package com.lormelia.core.module.sign;

import android.widget.ImageView;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * 签到
 */
public class SignInActivity extends BaseActivity {
    private ImageView iv_sign_in;
    private boolean isSigned = false;

    @Override
    protected int getLayoutId() {
        return R.layout.publish_signin_acty;
    }

    @Override
    protected void initView() {
        setActionBarTitle("签到");
        showLeftIcon();

        iv_sign_in = getViewById(R.id.iv_sign_in);
        getViewById(R.id.iv_sign_in).setOnClickListener(v -> {
            if (!isSigned) {
                iv_sign_in.setImageResource(R.drawable.sign_check_in);
            }
        });
    }

}
