/*
 * Shows a grid of dream-interpretation entries for one category, which arrives as the "info"
 * intent extra, and reveals them in pages of up to 100 as the user scrolls. onRefresh fetches the
 * whole list through ApiDb, stores it in list and posts message 0 to mHandler. The handler, and
 * every load-more request, calls initData, which moves the next page out of list and into the
 * adapter, so list shrinks as pages are shown. initData depends on list having been set by
 * onRefresh's success callback first. Tapping an entry opens ZodiacDreamDetailActivity with that
 * entry, and a separate share path renders a ScrollView into a cached image for a share popup.
 */
package com.lormelia.core.module.zodiac;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiDb;
import com.lormelia.core.bizhi.info.SectionImageInfo;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 周公解梦列表
 */
public class ZodiacDreamListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{

    private List<DreamInfo> list = null;
    private PopupMenuShare mShareDialog;
    private ItemAdapter mAdapter;
    private List<SectionImageInfo> mList = new ArrayList<>();
    private int column = 3;
    private DreamInfo info;
    private RecyclerView mRecyclerVeiw;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        if(getIntent().hasExtra("info")) {
            this.info = (DreamInfo)getIntent().getSerializableExtra("info");
            // Categories with id 11 or 12 get a 2-column grid, and every other category keeps the
            // default of 3.
            if(info.getId() == 11 || info.getId() == 12) {
                column = 2;
            }
        }
        setActionBarTitle(info.getName());
        mSwipeRefreshLayout= (SwipeRefreshLayout) getViewById(R.id.swipeLayout);
        mRecyclerVeiw = (RecyclerView) getViewById(R.id.rv_list);
        // The pull gesture is switched off, so onRefresh runs here only from initView.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);

        mRecyclerVeiw.setLayoutManager(new GridLayoutManager(mContext, column));
        // The decoration takes the same column count as the layout manager so that spacing lines
        // up with the spans.
        RecycleViewSpaceItemDecoration decoration = new RecycleViewSpaceItemDecoration(column, 0, false);

        mRecyclerVeiw.addItemDecoration(decoration);
        mAdapter = new ItemAdapter();
        mAdapter.setOnLoadMoreListener(this,mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // The handler has to exist before onRefresh, because the success callback posts to
        // mHandler.
        initHandler();
        onRefresh();
    }

    private void initHandler() {
        // Message 0 is the only code acted on. Returning false lets the Handler's own
        // handleMessage run afterwards, which does nothing here.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        initData();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
    /**
     * Takes up to 100 entries per call. For example, a list of 250 is shown as 100, 100 and 50,
     * and the fourth call finds it empty and turns load-more off. loadMoreComplete runs first so
     * the adapter leaves its loading state even on that final empty call.
     */
    private void initData() {
        mAdapter.loadMoreComplete();
        int max = list.size()<100?list.size():100;//每页数量
        if (max==0){
            mAdapter.setEnableLoadMore(false);//数据全部加载完毕
            return;
        }

        List<DreamInfo> pageList = new ArrayList<>();
        for (int i=0;i<max;i++){
            DreamInfo info = list.get(i);
            pageList.add(info);
        }
        // Dropping the shown entries makes the next call start at the following item instead of
        // repeating this page.
        list.removeAll(pageList);//删除本页展示的数据，剩余展示
        mAdapter.addData(pageList);
    }
    private void initShare() {
        showRightButton(R.drawable.ic_fun_share,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareMenu(view);
            }
        });
    }
    /**
     * 创建图片
     */
    private String createImage() {
        // The image height is the sum of the children's heights, because the ScrollView's own
        // height covers only the visible part. RGB_565 gives a bitmap with no alpha channel.
        ScrollView scrollView = (ScrollView)getViewById(R.id.mScrollView);
        int h = 0;
        //获取scrollview实际长度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        //创建一个与该view一样大小的bitmap位图
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        //获得该bitmap的cavas实例
        Canvas canvas = new Canvas(bitmap);
        //draw到canvas上
        scrollView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }
    private void showShareMenu(View v) {
        mShareDialog  = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener(){

            @Override
            public void onPopupWindowItemClick(Object object) {
                // The image is rendered when the item is clicked, so it captures the layout as it
                // is at that moment.
                mShareDialog.shareImagePath(createImage());
            }
        });
        mShareDialog.show();
    }

    @Override
    public void onRefresh() {
        // The whole category list is requested with 0 as the third argument, and the result
        // replaces list outright. On error only the loading dialog is closed, and list keeps its
        // earlier value.
        ApiDb.getDreamList(mContext, info.getId(),0, new ApiDataCallback<List<DreamInfo>>() {
            @Override
            public void onSuccess(List<DreamInfo> datas) {
                list = datas;
                mHandler.sendMessage(mHandler.obtainMessage(0));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                closeLoadingDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more goes through the same message as the first load, so paging always runs on the
        // looper mHandler was created on.
        mHandler.sendMessage(mHandler.obtainMessage(0));
    }
    class ItemAdapter extends BaseQuickAdapter<DreamInfo,BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.common_zodiac_dream_list_item);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final DreamInfo item) {
            TextView v = helper.getView(R.id.tv_name);
            v.setText(item.getName());
            v.setSingleLine(true);
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!item.equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", item);
                        Tools.openActivity(mContext, ZodiacDreamDetailActivity.class, bundle);
                    }
                }
            });
        }
    }

}
