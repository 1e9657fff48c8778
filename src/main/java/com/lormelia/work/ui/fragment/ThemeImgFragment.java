/*
 * Lets the user choose the tab background from a list of built-in images, each with an apply
 * button, or from a custom image picked from the gallery or camera, then cropped and compressed.
 * Applying a built-in image saves its name through WageUtils.setThemeImage, while a picked image
 * saves its compressed path through setThemeImagePath. Both paths then post ThemeImageEvent, which
 * TabUnitFragment handles by redrawing its background, and show a success toast. The adapter's
 * themeName decides which built-in row reads 应用中.
 */
package com.lormelia.work.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.model.ThemeImageInfo;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.work.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Function: 主题背景图切换页面
 */
public class ThemeImgFragment extends com.lormelia.core.account.ui.BaseFragment {
    private ListView mListView;
    private LinearLayout empty_view;
    private ItemThemeAdapter myAdapter;
    private XButton btn_diy;

    /**
     * setBackground sets this from the named theme when no custom path is stored; otherwise it
     * stays 0.
     */
    private int bgResId = 0;
    private ImageView iv_diy;

    @Override
    protected int getLayoutId() {
        return R.layout.common_fragment_them_image;
    }

    @Override
    protected void initView() {
        mListView = (ListView) getViewById(R.id.mListView);
        btn_diy = (XButton) getViewById(R.id.btn_diy);
        iv_diy = (ImageView) getViewById(R.id.iv_diy);

        // Zero divider height makes the rows sit flush.
        mListView.setDividerHeight(0);


        // The preview image and the button both open the same picker.
        iv_diy.setOnClickListener(view -> {
            pickImage();
        });
        btn_diy.setOnClickListener(view -> {
            pickImage();
        });
    }

    @Override
    protected void initData() {
        // Shows the saved custom image before the list is filled.
        setBackground();
        myAdapter = new ItemThemeAdapter(mContext);
        mListView.setAdapter(myAdapter);

        // This is the same theme image list whose entry 0 TabUnitFragment uses as its default
        // background; each item's value is a drawable resource id.
        myAdapter.setList(WorkConstants.getThemeImage(mContext));
    }

    private void setBackground() {
        //如果设置了图片地址
        try {
            ThemeImageInfo themeImageInfo = WageUtils.getThemeImage(mContext);
            // An exception anywhere here, such as a failed decode, is printed, and the preview
            // keeps its layout background.
            if (themeImageInfo.url != null && !themeImageInfo.url.equals("")) {
                Bitmap bitmap = BitmapUtils.getLoacalBitmap(themeImageInfo.url);
                iv_diy.setBackground(new BitmapDrawable(bitmap));
            } else {
                bgResId = themeImageInfo.getResId(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single image, cropped freely starting from 4:3 and compressed at quality 90. The request code
     * must match the case in onActivityResult.
     */
    private void pickImage() {
        // 进入相册，单选并裁剪压缩
        int maxSelectNum = 1;
        // compress(true) is set, so the compressed path is the one read back in onActivityResult.
        PictureSelector.create(this)//指定上下文activity/fragment
                .openGallery(PictureMimeType.ofImage())//只选择图片
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(maxSelectNum)
                .selectionMode(PictureConfig.SINGLE) // 单选
                .isCamera(true)
                .enableCrop(true)
                .showCropFrame(true)
                .withAspectRatio(4, 3)
                .isSingleDirectReturn(true)
                .compress(true)
                .compressQuality(90)
                .cutOutQuality(90)
                .freeStyleCropEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的

                    List<String> images = new ArrayList<>();
                    // Compressed paths are taken because cropping runs before compression; with
                    // single selection only the first is used, so get(0) needs at least one item.
                    for (LocalMedia localMedia : selectList) {
                        images.add(localMedia.getCompressPath());
                    }
                    String path = images.get(0);
                    GlideUtils.loadImage(mContext, path, iv_diy);
                    // The path is stored before the event is posted below, so a subscriber that
                    // reads the theme image gets the new path.
                    WageUtils.setThemeImagePath(path);
                    // Null clears the 应用中 marker from every built-in row while a custom image is
                    // in use; getCommonView checks for null.
                    myAdapter.themeName = null;
                    myAdapter.notifyDataSetChanged();
                    //发布改变背景事件
                    EventBus.getDefault().post(new WorkEvent.ThemeImageEvent());

                    MToast.showShort(mContext, "设置成功");
                    break;
                default:
                    break;
            }
        }
    }


    class ItemThemeAdapter extends CommonListAdapter<MenuParamInfo> {

        /**
         * Name of the applied built-in image, loaded from the stored theme in the constructor and
         * set to null after a custom pick.
         */
        private String themeName = "";

        public ItemThemeAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.theme_image_item;
            themeName = WageUtils.getThemeImage(mContext).name;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final MenuParamInfo item, final int position) {
            ImageView iv_bg = (ImageView) holder.getView(R.id.iv_bg);
            XButton btn_submit = (XButton) holder.getView(R.id.btn_submit);

            // Each item's value must be an Integer drawable resource id, or the cast throws.
            iv_bg.setImageResource((Integer) item.getValue());

            if (themeName != null && themeName.equals(item.getName())) {
                btn_submit.setText("应用中");
            } else {
                btn_submit.setText("应用");
            }

            btn_submit.setOnClickListener(view -> {
                // The marker is updated first, so notifyDataSetChanged moves 应用中 to this row
                // before the event goes out.
                themeName = item.getName();
                WageUtils.setThemeImage(item.getName());
                notifyDataSetChanged();
                //发布改变背景事件
                EventBus.getDefault().post(new WorkEvent.ThemeImageEvent());

                MToast.showShort(mContext, "设置成功");
            });

        }
    }
}
