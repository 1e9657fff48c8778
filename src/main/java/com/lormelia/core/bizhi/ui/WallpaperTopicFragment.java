/*
 * Shows wallpaper albums as a two-column grid. initData fetches the first 30 albums once and hands
 * them to the list adapter. Each tile loads its cover with Glide and, when tapped, opens
 * WallPaperAlbumDetailActivity with the album under "info". An error leaves the grid as it is.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.AlbumInfo;

import java.util.List;

/**
 * 精选：壁纸专辑，点开看专辑里的图片
 */
public class WallpaperTopicFragment extends BaseFragment {

    private ItemAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaper_fragment_type;
    }

    @Override
    protected void initView() {
        GridView gridView = getViewById(R.id.mGridView);
        // 10dp of spacing is converted to pixels for the current screen density.
        gridView.setHorizontalSpacing(ScreenUtils.dp2px(getActivity(), 10));
        gridView.setVerticalSpacing(ScreenUtils.dp2px(getActivity(), 10));
        gridView.setNumColumns(2);
        mAdapter = new ItemAdapter(getActivity());
        gridView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Offset 0 and limit 30; no further pages are requested.
        ApiImage.getAlbumList(0, 30, new ApiDataCallback<List<AlbumInfo>>() {
            @Override
            public void onSuccess(List<AlbumInfo> data) {
                mAdapter.setList(data);
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        });
    }

    /**
     * A non-static inner adapter that binds each AlbumInfo to the common wallpaper tile layout.
     */
    class ItemAdapter extends CommonListAdapter<AlbumInfo> {

        public ItemAdapter(Context context) {
            super(context);
            // mContext and mLayoutId are fields inherited from the base adapter, which uses them
            // to build each row.
            mContext = context;
            mLayoutId = R.layout.common_wallpaper_list_item_type;
        }

        @Override
        public void getCommonView(ViewHolder helper, final AlbumInfo item, int position) {
            helper.setText(R.id.tv_title, item.name);
            helper.setVisible(R.id.tv_title, true);
            ImageView iv_thumb = helper.getView(R.id.iv_thumb);
            // The placeholder shows until the cover arrives, or stays if the load fails.
            Glide.with(mContext).load(item.cover).placeholder(R.drawable.background_img).into(iv_thumb);
            // The listener is set on every bind, so a recycled view always opens the album it
            // currently shows.
            helper.getConvertView().setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The album travels as a Serializable under "info", the key the detail screen
                // receives.
                bundle.putSerializable("info", item);
                Tools.openActivity(mContext, WallPaperAlbumDetailActivity.class, bundle);
            });
        }
    }
}
