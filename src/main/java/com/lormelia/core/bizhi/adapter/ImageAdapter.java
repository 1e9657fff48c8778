/*
 * Binds each ImageInfo into a wallpaper card: it hides the ad slot, fixes the thumbnail height at
 * 180dp, and loads the middle thumbnail with Glide over a placeholder from
 * WallPaperConstants.bgRandom(). A tap either opens the detail screen for that single image or,
 * when the static WallPaperConstants.ImageClickEvent flag is set, posts the image URL on the
 * default EventBus instead.
 */
package com.lormelia.core.bizhi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperConstants;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.event.WallpaperEvent;
import com.lormelia.core.bizhi.info.ImageInfo;

import org.greenrobot.eventbus.EventBus;

public class ImageAdapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {
    public ImageAdapter() {
        super(R.layout.common_wallpaper_card_list_item_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ImageInfo imageInfo) {
        ViewGroup expressAdContainer = helper.getView(R.id.express_ad_container);// 广告布局
        // This runs on every bind because RecyclerView reuses holders, so a card bound earlier
        // must not keep a visible ad slot.
        expressAdContainer.setVisibility(View.GONE);
        ImageView image = helper.getView(R.id.iv_thumb);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.height = ScreenUtils.dp2px(mContext, 180);
        image.setLayoutParams(layoutParams);
        image.setVisibility(View.VISIBLE);
        String url = imageInfo.getThumbMiddle();
        int placeholder = WallPaperConstants.bgRandom();
        Glide.with(mContext).load(url).placeholder(placeholder).into(image);
        helper.getConvertView().setOnClickListener(v -> {
            // The flag is read when the tap happens, not at bind time, so changing it also affects
            // cards that are already on screen.
            if (!WallPaperConstants.ImageClickEvent) {
                WallPaperUtils.openDetail(mContext, imageInfo);
            } else {
                EventBus.getDefault().post(new WallpaperEvent.ImageClickEvent(imageInfo.getUrl(mContext)));
            }
        });
    }
}
