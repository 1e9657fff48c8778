/*
 * Binds NewsInfo rows into common_news_list_item by setting the title and loading up to three
 * thumbnails with Glide. Tapping a row opens the item's clk_url in a web page titled with the item
 * title. CommonListAdapter inflates mLayoutId, which the constructor sets, and calls getCommonView
 * for each position with a ViewHolder.
 */
package com.lormelia.core.module.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.utils.PageUtils;

/**
 * 文本数据多样式适配器
 */
public class NewsMutilAdapter extends CommonListAdapter<NewsInfo> {

    public NewsMutilAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mLayoutId = R.layout.common_news_list_item;
    }

    @Override
    public void getCommonView(ViewHolder holder, NewsInfo item, int position) {
        holder.setText(R.id.tv_title, item.title);
        ImageView iv_thumb1 = (ImageView) holder.getView(R.id.iv_thumb1);
        ImageView iv_thumb2 = (ImageView) holder.getView(R.id.iv_thumb2);
        ImageView iv_thumb3 = (ImageView) holder.getView(R.id.iv_thumb3);
        // Only the first three images are used. With a null list or fewer than three images, the
        // thumbnails of this row are reset to the placeholder.
        if (item.images != null && item.images.size() >= 3) {
            Glide.with(mContext).load(item.images.get(0).getUrl()).placeholder(R.drawable.background_img).into(iv_thumb1);
            Glide.with(mContext).load(item.images.get(1).getUrl()).placeholder(R.drawable.background_img).into(iv_thumb2);
            Glide.with(mContext).load(item.images.get(2).getUrl()).placeholder(R.drawable.background_img).into(iv_thumb3);
        } else {
            // A null model is still loaded rather than skipped, because into() replaces Glide's
            // earlier request on a recycled ImageView. Otherwise an image from the row's previous
            // item could still arrive.
            Glide.with(mContext).load((String) null).placeholder(R.drawable.background_img).into(iv_thumb1);
            Glide.with(mContext).load((String) null).placeholder(R.drawable.background_img).into(iv_thumb2);
            Glide.with(mContext).load((String) null).placeholder(R.drawable.background_img).into(iv_thumb3);
        }
        // The listener is set again on every bind so that a recycled row opens the item it now
        // shows, not the one it showed before.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageUtils.openWeb(mContext, item.title, item.clk_url);
            }
        });
    }
}
