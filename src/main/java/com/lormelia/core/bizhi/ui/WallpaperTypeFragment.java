/*
 * Shows wallpaper categories in a three-column grid and opens WallPaperListActivity for the tapped
 * one. The grid adapter starts bound to an empty list. onRefresh, called once from initView, picks
 * one of two ApiImage endpoints by channel, and a non-empty result replaces the adapter's list.
 * Each request is skipped when the network is unavailable, and a loading dialog covers it until
 * either callback closes it.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 模版类型列表
 */
public class WallpaperTypeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_CHANNEL = "channel";
    private static final String ARG_SHOWGRIL = "showgril";

    private List<ImageTypeInfo> mList = new ArrayList<>();
    private ItemAdapter mAdapter;

    private GridView mGridView;

    /**
     * A value of 0 selects getType_Android and any other value selects getType_Android_Hori. It is
     * also passed on to the list screen on item click.
     */
    private int channel = 0;
    private boolean mShowGirl = true;//是否显示美女图标

    public static WallpaperTypeFragment newInstance(int channel) {
        WallpaperTypeFragment fragment = new WallpaperTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CHANNEL, channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WallpaperTypeFragment newInstance(int channel, boolean showGirl) {
        WallpaperTypeFragment fragment = new WallpaperTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CHANNEL, channel);
        bundle.putBoolean(ARG_SHOWGRIL, showGirl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaper_fragment_type;
    }

    @Override
    protected void initView() {
        mGridView = getViewById(R.id.mGridView);
        // Spacing is given in dp and converted to pixels so the gaps look the same on screens of
        // any density.
        mGridView.setHorizontalSpacing(ScreenUtils.dp2px(getActivity(), 10));
        mGridView.setVerticalSpacing(ScreenUtils.dp2px(getActivity(), 10));
        mGridView.setNumColumns(3);
        mAdapter = new ItemAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        // Binding the empty field list first gives the grid a valid adapter before any data
        // arrives.
        mAdapter.setList(mList);

        onRefresh();
    }

    private void getList() {
        // Without a network no dialog is shown and the grid keeps whatever it already had.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            return;
        }

        showLoadingDialog();
        ApiImage.getType_Android(new ApiDataCallback<List<ImageTypeInfo>>() {
            @Override
            public void onSuccess(List<ImageTypeInfo> data) {
                closeLoadingDialog();
                // A null or empty result leaves the current list in place rather than clearing the
                // grid.
                if (data != null && data.size() > 0) {
                    initData(data);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                closeLoadingDialog();
            }
        });
    }

    private void getListHori() {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            return;
        }

        showLoadingDialog();
        ApiImage.getType_Android_Hori(new ApiDataCallback<List<ImageTypeInfo>>() {
            @Override
            public void onSuccess(List<ImageTypeInfo> data) {
                closeLoadingDialog();
                if (data != null && data.size() > 0) {
                    initData(data);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                closeLoadingDialog();
            }
        });
    }

    /**
     * Empty: loading starts from initView through onRefresh instead.
     */
    @Override
    protected void initData() {

    }

    private void initData(List<ImageTypeInfo> data) {
        mAdapter.setList(data);
    }

    @Override
    public void onRefresh() {
        if (channel == 0) {
            getList();
        } else {
            getListHori();
        }
    }

    /**
     * An inner class, so item clicks can read the fragment's channel.
     */
    class ItemAdapter extends CommonListAdapter<ImageTypeInfo> {

        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_wallpaper_list_item_type;
        }

        @Override
        public void getCommonView(final ViewHolder helper, final ImageTypeInfo item, final int position) {
            helper.setText(R.id.tv_title, item.getName());
            helper.setVisible(R.id.tv_title, true);

            ImageView iv_thumb = helper.getView(R.id.iv_thumb);
            // The placeholder drawable shows while the cover image loads.
            Glide.with(mContext).load(item.getCover())
                    .placeholder(R.drawable.background_img)
                    .into(iv_thumb);

            helper.getConvertView().setOnClickListener(v -> {
                // The list screen receives the channel and the whole ImageTypeInfo, passed as
                // Serializable under "info".
                Bundle bundle = new Bundle();
                bundle.putInt("channel", channel);
                bundle.putSerializable("info", item);
                Tools.openActivity(mContext, WallPaperListActivity.class, bundle);
            });
        }
    }
}
