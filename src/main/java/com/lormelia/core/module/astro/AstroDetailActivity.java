/*
 * Shows one archive entry's title and text, which it receives as the serializable "info" extra,
 * and lets the user share the screen as an image. Tapping the right action-bar button opens a
 * share popup. Choosing any item there renders the scroll view into a bitmap, saves it through
 * BitmapUtils and hands the returned string to the popup's shareImagePath.
 */
package com.lormelia.core.module.astro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

public class AstroDetailActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_content;
    private AstroArchivesInfo info;

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_activity_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("星座档案-分析详情");
        setStatusBar(getResources().getColor(R.color.astro_actionbar_color));
        initShare();

        tv_title = getViewById(R.id.tv_title);
        tv_content = getViewById(R.id.tv_content);

        // When the "info" extra is absent, info is null and the dereference below throws; the
        // catch logs the exception and both text views keep their layout text.
        try {
            info = (AstroArchivesInfo) getIntent().getSerializableExtra("info");
            tv_title.setText(info.name);
            tv_content.setText(info.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PopupMenuShare mShareDialog;

    private void initShare() {
        showRightButton(R.drawable.ic_fun_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu(v);
            }
        });
    }

    private String createImage() {
        ScrollView scrollView = getViewById(R.id.mScrollView);
        LinearLayout layoutMain = getViewById(R.id.layout_share_main);
        // The inner layout's height is used instead of the scroll view's, so the bitmap covers all
        // the scrollable content and not only the visible part.
        final int shareHeight = layoutMain.getHeight();
        //获取真实的长和宽
        int width_before = scrollView.getWidth();
        // The bitmap below uses RGB_565, which has two bytes per pixel and no alpha, so a 1080 by
        // 3000 capture takes 6,480,000 bytes. A zero width or height makes createBitmap throw.
        int height_before = shareHeight;
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(width_before, height_before,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    private void showShareMenu(final View view) {
        // Each tap builds a new popup and stores it in the field, so the listener's mShareDialog
        // is the popup being shown. The clicked item's object is ignored, and every choice shares
        // the same freshly rendered image.
        mShareDialog = new PopupMenuShare(view);
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                mShareDialog.shareImagePath(createImage());
            }
        });
        mShareDialog.show();
    }
}
