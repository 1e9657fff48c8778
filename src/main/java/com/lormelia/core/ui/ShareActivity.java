/*
 * Shows text passed in the intent extra "txt" in an editable field inside a ScrollView. Save
 * renders the ScrollView to an image file through ScreenUtils and reports the outcome. Share opens
 * a share menu, and choosing an item renders the image at that moment and shares its path.
 */
package com.lormelia.core.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;

public class ShareActivity extends BaseActivity {
    private EditText tv_content;
    private TextView btn_save, btn_share;
    private ScrollView mScrollView;
    private String txt;
    private PopupMenuShare mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_share;
    }

    @Override
    protected void initView() {
        setActionBarTitle("分享");
        showLeftIcon();

        tv_content = getViewById(R.id.tv_content);
        btn_save = getViewById(R.id.btn_save);
        btn_share = getViewById(R.id.btn_share);
        mScrollView = getViewById(R.id.mScrollView);

        initEvent();
        initData();
    }

    private void initData() {
        txt = getIntent().getStringExtra("txt");
        tv_content.setText(txt);
        // The cursor is placed at the end of the text so editing continues after it.
        tv_content.setSelection(tv_content.getText().length());
    }

    private void initEvent() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = ScreenUtils.createImageByScrollView(mContext, mScrollView);
                // An empty path from the renderer means the image was not written.
                if (!path.equals("")) {
                    MToast.showShort(mContext, "保存成功");
                } else {
                    MToast.showShort(mContext, "保存失败");
                }
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu(v);
            }
        });
    }

    private void showShareMenu(final View v) {
        // A new menu is built on each tap. The image is rendered only when an item is chosen, so
        // edits made before that are included.
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                String path = ScreenUtils.createImageByScrollView(mContext, mScrollView);
                mShareDialog.shareImagePath(path);
                mShareDialog.dismiss();
            }
        });
        mShareDialog.show();
    }
}
