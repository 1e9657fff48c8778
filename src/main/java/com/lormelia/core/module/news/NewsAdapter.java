/*
 * Binds NewsInfo items into a list-item layout for CommonListAdapter. Each row gets its title and
 * time, a thumbnail from the first image, and a click that opens the item's click URL in a web
 * page titled with the item title. setStyleToCircle switches to a circular thumbnail view instead
 * of the square one, and only affects rows bound after it is called.
 */
package com.lormelia.core.module.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.CircleImageView;
import com.lormelia.core.R;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.utils.PageUtils;

public class NewsAdapter extends CommonListAdapter<NewsInfo> {

    private boolean isCircle = false;

    public NewsAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mLayoutId = R.layout.common_card_list_item_news;
    }

    /**
     * 新闻显示样式改为圆图。
     */
    public void setStyleToCircle() {
        this.isCircle = true;
    }

    @Override
    public void getCommonView(final ViewHolder holder, final NewsInfo item, final int position) {

        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_time, item.update_time);

        CircleImageView iv_thumb_circle = (CircleImageView) holder.getView(R.id.iv_thumb_circle);
        ImageView iv_thunb = (ImageView) holder.getView(R.id.iv_thumb);

        // Visibility is changed only in circle mode, so in the default style the square view keeps
        // the visibility set in the layout. With no images, both views get the placeholder
        // drawable.
        if (item.images != null && item.images.size() > 0) {
            if (isCircle) {
                iv_thunb.setVisibility(View.GONE);
                iv_thumb_circle.setVisibility(View.VISIBLE);
                GlideUtils.loadImageCache(mContext, item.images.get(0).getUrl(), iv_thumb_circle);
            } else {
                Glide.with(mContext)
                        .load(item.images.get(0).getUrl())
                        .placeholder(R.drawable.background_img)
                        .into(iv_thunb);
            }
        } else {
            iv_thunb.setImageResource(R.drawable.background_img);
            iv_thumb_circle.setImageResource(R.drawable.background_img);
        }

        // A fresh listener is set on every bind, so a recycled row opens the link of the item it
        // currently shows.
        holder.getConvertView().setOnClickListener(v -> PageUtils.openWeb(mContext, item.title, item.clk_url));

    }

}
