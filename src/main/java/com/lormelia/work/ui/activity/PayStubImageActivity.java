/*
 * Shows one pay stub image in a zoomable PhotoView, loading the "url" extra (a local path or a
 * remote URL) with Glide and showing a placeholder drawable if loading fails; without the extra
 * nothing is loaded.
 */
package com.lormelia.work.ui.activity;

import com.bumptech.glide.Glide;
import com.lormelia.work.R;
import com.lormelia.work.ui.BaseActivity;

import uk.co.senab.photoview.PhotoView;

public class PayStubImageActivity extends BaseActivity {

    private PhotoView photoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paystub_image;
    }

    @Override
    protected void initView() {
        setActionBarTitle("工资单条");
        showLeftIcon();
        photoView = findViewById(R.id.image);
        if (getIntent().hasExtra("url")) {
            String url = getIntent().getStringExtra("url");
            Glide.with(mContext).load(url).error(R.drawable.camerasdk_pic_loading)
                    .into(photoView);
        }
    }

    private void initEvent() {

    }
}
