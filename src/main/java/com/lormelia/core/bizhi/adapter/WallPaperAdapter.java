/*
 * Binds SectionImageInfo items, each wrapping an ImageInfo in its field t, into the same wallpaper
 * card used for thumbnails. A tap opens the detail view with the clicked image and the images
 * after it. Set hasHead when a header view takes adapter position 0, so that layout positions map
 * back to data indices.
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
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.SectionImageInfo;

import java.util.ArrayList;
import java.util.List;

public class WallPaperAdapter extends BaseQuickAdapter<SectionImageInfo, BaseViewHolder> {
    public WallPaperAdapter() {
        super(R.layout.common_wallpaper_card_list_item_pic);
    }

    public boolean hasHead = false;

    @Override
    protected void convert(BaseViewHolder helper, SectionImageInfo sectionImageInfo) {
        ImageInfo image = sectionImageInfo.t;
        ViewGroup expressAdContainer = helper.getView(R.id.express_ad_container);
        expressAdContainer.setVisibility(View.GONE);
        // Besides hiding the slot, this also clears any ad views left in a reused holder.
        expressAdContainer.removeAllViews();
        ImageView imageView = helper.getView(R.id.iv_thumb);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = ScreenUtils.dp2px(mContext, 180);
        imageView.setLayoutParams(layoutParams);
        imageView.setVisibility(View.VISIBLE);
        String url = image.getThumbMiddle();
        int placeholder = WallPaperConstants.bgRandom();
        Glide.with(mContext).load(url).placeholder(placeholder).into(imageView);
        helper.getConvertView().setOnClickListener(v -> {
            // Open the clicked image together with up to four following ones
            List<ImageInfo> list = new ArrayList<>();
            // A layout position counts the header. With hasHead set, tapping position 3 gives data
            // index 2.
            int index = helper.getLayoutPosition();
            if (hasHead) {
                index--;
            }
            int count = getItemCount();
            // This caps the end at five items. With index 2 and count 10, the end is 7 and items 2
            // to 6 are taken. With index 8 and count 10, it stays 10 and only items 8 and 9 are
            // taken.
            if (index + 5 < count) {
                count = index + 5;
            }
            for (int i = index; i < count; i++) {
                // A failed lookup is logged and skipped, so the list can hold fewer images than
                // the range.
                try {
                    list.add(getItem(i).t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            WallPaperUtils.openDetail(mContext, list);
        });
    }
}
