/*
 * Lists fuel prices per province, passed in through the launching intent. An optional current-city
 * entry is used to scroll to its province. Views are bound and the adapter is created only when
 * the "list" extra exists. With no network the adapter gets no data and the empty view shows a
 * message. The share button renders the full list view into a bitmap through ScreenShot, caches it
 * and hands the path to the share menu.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.ScreenShot;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.model.GasolineInfo;

import java.util.List;

/**
 * 今日油价
 */
public class GasolineActivity extends BaseActivity {
    private GasoLineAdapter adapter;
    private List<GasolineInfo> list;
    private ListView mListView;
    private LinearLayout empty_view;
    private TextView emptyText;
    /**
     * Only its province is used, to choose the initial scroll position.
     */
    private GasolineInfo info; // 传入的当前城市油价
    private PopupMenuShare mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("今日油价");
        showLeftIcon();
        initShare();
        // This is read before the list so it is available for the scroll lookup below.
        if (getIntent().hasExtra("info")) { // 传入的个别城市油价
            info = (GasolineInfo) getIntent().getSerializableExtra("info");
        }
        // Without a "list" extra, no views are bound and the adapter is never created.
        if (getIntent().hasExtra("list")) {
            list = (List<GasolineInfo>) getIntent().getSerializableExtra(
                    "list");
            mListView = (ListView) getViewById(R.id.mListView);
            empty_view = (LinearLayout) getViewById(R.id.empty_view);
            emptyText = (TextView) getViewById(R.id.emptyText);
            mListView.setDividerHeight(0);
            adapter = new GasoLineAdapter(mContext);
            mListView.setAdapter(adapter);
            // The empty view shows whenever the adapter has no items, including after the offline
            // return below.
            mListView.setEmptyView(empty_view);
            // The network check comes before setList, so even data passed in the intent is not
            // shown while offline.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                emptyText.setText("没有网络");
                return;
            }
            adapter.setList(list);


            if (info != null) {
                // The first province match wins. For example, if info's province equals the third
                // entry's province, setSelection(2) scrolls that row to the top. With no match,
                // the list stays at the top.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getProvince().equals(info.getProvince())) {
                        mListView.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 初始化右上角分享功能
     */
    private void initShare() {
        showRightButton(R.drawable.ic_fun_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu(v);
            }
        });
    }

    private void showShareMenu(final View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog
                .setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                    @Override
                    public void onPopupWindowItemClick(Object item) {
                        String path = createImage();
                        mShareDialog.shareImagePath(path);
                    }
                });
        mShareDialog.show();
    }

    /**
     * 传入listview对象，按实际长度显示生成bitmap
     * (生成原理：将listview实际长度显示效果绘制到bitmap上)
     */
    private String createImage() {
        // The list view is looked up by ID here rather than read from the field.
        Bitmap bitmap = ScreenShot.getListViewBitmap(this,
                (ListView) getViewById(R.id.mListView));
        // 保存图片到本地
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    class GasoLineAdapter extends CommonListAdapter<GasolineInfo> {
        private Typeface mTypeface;

        public GasoLineAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_card_list_item_gasoline;
        }

        @Override
        public void getCommonView(final ViewHolder holder,
                                  final GasolineInfo item, final int position) {
            LinearLayout layout1 = (LinearLayout) holder.getView(R.id.layout1);
            LinearLayout layout2 = (LinearLayout) holder.getView(R.id.layout2);
            LinearLayout layout11 = (LinearLayout) holder.getView(R.id.layout11);
            LinearLayout layout22 = (LinearLayout) holder.getView(R.id.layout22);
            // Gravity is set in code on each bind, so all four cells are centred whatever the item
            // layout says.
            layout1.setGravity(Gravity.CENTER);
            layout2.setGravity(Gravity.CENTER);
            layout11.setGravity(Gravity.CENTER);
            layout22.setGravity(Gravity.CENTER);

            TextView tv_province = (TextView) holder.getView(R.id.tv_province);
            // This is set on every bind, so a recycled row always shows the province label.
            tv_province.setVisibility(View.VISIBLE);
            tv_province.setText(item.getProvince());
            // Each price is shown as a yuan sign followed by the model's value, unformatted.
            holder.setText(R.id.gasoline0, "¥" + item.getDieselOil0());
            holder.setText(R.id.gasoline90, "¥" + item.getGasoline90());
            holder.setText(R.id.gasoline93, "¥" + item.getGasoline93());
            holder.setText(R.id.gasoline97, "¥" + item.getGasoline97());
        }
    }
}
