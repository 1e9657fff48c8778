/*
 * One page of the wallpaper pager: it shows a small thumbnail first, then swaps in the full image
 * and keeps that bitmap in downBitmap for later actions. The public actions called by the activity
 * (share, setWall, save, use) all lead into opNetImageType with a numeric type. If the full bitmap
 * has not arrived yet, that call starts loadBigImage with the same type, which repeats the action
 * when the load finishes. filePath holds the album copy once written, and save, use and share all
 * check it so a written copy is reused. Permission-gated actions request first and run only when
 * every requested permission is granted.
 */
package com.lormelia.core.bizhi.ui;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.bizhi.DbPaper;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.event.WallpaperEvent;
import com.lormelia.core.bizhi.info.ImageDbnfo;
import com.lormelia.core.bizhi.info.ImageInfo;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WallPaperDetailFragment extends BaseFragment {
    private static final String ARG = "info";
    private ImageView iv_wall;
    private ImageInfo info;
    /**
     * Full-size image. It stays null until loadBigImage succeeds, which is how opNetImageType
     * knows whether to load first.
     */
    private Bitmap downBitmap = null;
    /**
     * Album path of this page's image; empty until a type 4 or 5 action writes it.
     */
    private String filePath = "";

    /**
     * Passes the ImageInfo through the arguments bundle as Serializable so the framework can
     * rebuild the fragment with it; initData reads it back.
     */
    public static WallPaperDetailFragment newInstance(ImageInfo info) {
        WallPaperDetailFragment fragment = new WallPaperDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_wallpaper_fragment_detail;
    }

    @Override
    protected void initView() {
        iv_wall = (ImageView) mRootView.findViewById(R.id.iv_wall);

        // Tapping the image posts HiddeEvent, which the detail activity uses to toggle its
        // buttons.
        iv_wall.setOnClickListener(v -> EventBus.getDefault().post(new WallpaperEvent.HiddeEvent()));
    }

    @Override
    protected void initData() {
        info = (ImageInfo) getArguments().getSerializable(ARG);

        // The small thumbnail loads first as a quick preview; the full-size load starts only once
        // the thumbnail is shown.
        Glide.with(getActivity()).asBitmap().load(info.getThumbSmall())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        iv_wall.setImageBitmap(resource);
                        // Type 0 means load only: opNetImageType has no branch for 0, so no action
                        // follows.
                        loadBigImage(0);
                    }

                });
    }

    /**
     * Shows a loading dialog, fetches the full image, then runs the pending action for type. On
     * failure only the dialog closes and downBitmap stays null, so the next action tries the load
     * again.
     */
    private void loadBigImage(final int type) {
        showLoadingDialog("");
        Glide.with(mContext).asBitmap().load(info.getUrl(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        closeLoadingDialog();

                        downBitmap = resource;
                        iv_wall.setImageBitmap(downBitmap);
                        opNetImageType(type);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        closeLoadingDialog();
                    }

                });
    }

    /**
     * Guards against type 0 so a plain load request never triggers an action.
     */
    private void opImageType(final int type) {
        if (type == 0) return;

        //网络图片处理
        opNetImageType(type);
    }

    /**
     * Types: 1 share, 2 save through WallPaperUtils, 3 set the system wallpaper, 4 save to album,
     * 5 save to album and post a use event. If there is no bitmap yet, the action is deferred to
     * loadBigImage.
     */
    private void opNetImageType(final int type) {
        if (downBitmap != null) {
            /** 分享操作 */
            if (type == 1) {
                //保存分享图片
                String sharePath = BitmapUtils.saveAsBitmapToCache(mContext, downBitmap);
                // A cache copy is written on every call. Sharing proceeds only when a share dialog
                // exists and the path is non-empty.
                if (mShareDialog != null && sharePath != null && !sharePath.equals("")) {
                    mShareDialog.shareImagePath(sharePath);
                }
            }
            /** 设置壁纸 */
            else if (type == 2) {
                String wallPath = BitmapUtils.saveAsBitmapToCache(mContext, downBitmap);
                WallPaperUtils.saveWallpaper(wallPath, 2);

                MToast.showShort(getActivity(), "设置成功");
            }
            /** 设置壁纸 */
            else if (type == 3) {
                try {
                    WallpaperManager wpMgr = WallpaperManager.getInstance(getActivity());
                    // setBitmap may throw IOException; the catch reports failure to the user
                    // instead of letting it escape.
                    wpMgr.setBitmap(downBitmap);

                    MToast.showShort(getActivity(), "设置成功");
                } catch (IOException e) {
                    e.printStackTrace();
                    MToast.showShort(getActivity(), "设置失败");
                }
            }
            /** 下载操作 */
            else if (type == 4) {
                // An earlier album path skips the album write.
                if (filePath == null || filePath.equals("")) {
                    filePath = BitmapUtils.saveToAlbum(mContext, downBitmap);
                    if (!filePath.equals("")) {
                        MToast.showShort(mContext, "下载成功");

                        //保存到数据库
                        ImageDbnfo bean = new ImageDbnfo(info.getUrl(mContext), filePath);
                        // A successful write also records the remote URL and the local path
                        // through DbPaper.
                        DbPaper.save(bean);
                    } else {
                        MToast.showShort(mContext, "下载失败");
                    }
                }
            }
            /** 使用和下载 */
            else if (type == 5) {
                if (filePath == null || filePath.equals("")) {
                    // Only a new album write posts ImageClickEvent carrying the path.
                    filePath = BitmapUtils.saveToAlbum(mContext, downBitmap);
                    if (!filePath.equals("")) {
                        EventBus.getDefault().post(new WallpaperEvent.ImageClickEvent(filePath));
                    }
                }
            }
        } else {
            //先加载图片
            loadBigImage(type);
        }
    }

    /**
     * 保存
     */
    public void save() {
        // Only an album path counts as saved here.
        if (filePath.equals("")) {
            // down() requests storage permission if needed and then runs type 4.
            down();
        } else {
            MToast.showShort(mContext, "已保存!");
        }
    }

    /**
     * 使用
     */
    public void use() {
        if (filePath.equals("")) {
            // Nothing happens once an album copy exists; otherwise type 5 writes it and posts the
            // path.
            opImageType(5);
        }
    }

    /**
     * 设置壁纸
     */
    public void setWall() {
        // When the permission must be requested, type 3 runs only if the callback reports all
        // requested permissions granted. A denial does nothing.
        if (!XXPermissions.isGranted(getContext(), "android.permission.SET_WALLPAPER")) {
            XXPermissions.with(this).permission("android.permission.SET_WALLPAPER").request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all)
                        opImageType(3);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                }
            });
        } else {
            opImageType(3);
        }
    }

    /**
     * Created on each share() call; the type 1 branch of opNetImageType reads it to hand over the
     * cache path.
     */
    private PopupMenuShare mShareDialog;

    /**
     * 分享
     */
    public void share(View view) {
        mShareDialog = new PopupMenuShare(view);
        // The click handler reads filePath at click time, so a save made after the popup opened is
        // still reused.
        mShareDialog.setOnPopupWindowClickListener(item -> {
            // Reuses an album copy already written instead of saving again.
            if (filePath != null && !filePath.equals("")) {
                mShareDialog.shareImagePath(filePath);
            } else {
                opNetImageType(1);
            }
        });

        mShareDialog.show();
    }

    /**
     * 下载
     */
    private void down() {
        // Same pattern as setWall: request the permission when it is missing, and run type 4 only
        // when every requested permission is granted.
        if (!XXPermissions.isGranted(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            XXPermissions.with(this).permission("android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all)
                        opImageType(4);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                }
            });
        } else {
            opImageType(4);
        }
    }
}
