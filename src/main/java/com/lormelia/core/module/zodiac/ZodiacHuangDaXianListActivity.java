/*
 * Lists the locally stored LQ_HDXInfo records and lets the user open or delete them. initView sets
 * up the ListView with ItemAdapter and an empty view, loads rows from DbLingQian through initData,
 * then checks the network. Tapping a row sends its record to ZodiacHuangDaXianDetailActivity under
 * the "info" key that activity reads. A long press shows a two-item popup; its 删除 entry deletes
 * the record by id from the database and drops it from the adapter.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.R;
import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.remind.db.DbLingQian;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ZodiacHuangDaXianListActivity extends BaseActivity {

    private ListView mListView;
    private LinearLayout empty_view;
    private TextView emptyText;
    /**
     * Single adapter instance: initData replaces its list and the delete path removes from it, so
     * the ListView updates in place.
     */
    private ItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("我的灵签记录");

        mListView = getViewById(R.id.mListView);
        empty_view = getViewById(R.id.empty_view);
        emptyText = getViewById(R.id.emptyText);

        mListView.setDividerHeight(1);
        adapter = new ItemAdapter(mContext);
        mListView.setAdapter(adapter);
        // While the adapter holds no rows the ListView hides and empty_view shows instead, which
        // is where the no-network text appears.
        mListView.setEmptyView(empty_view);

        // The saved records are local, so they load first. With no network the method returns
        // before wiring events, and the empty view shows "没有网络".
        initData();
        if (!NetUtils.isNetworkAvailable(mContext)) {
            emptyText.setText("没有网络");
            return;
        }

        initEvent();
    }

    private void initData() {
        List<LQ_HDXInfo> list = DbLingQian.getList(0);
        adapter.setList(list);
    }

    private void initEvent() {

    }

    /**
     * Binds one row per record from common_zodiac_huangdaxian_detail_item and owns the delete
     * popup, which is built once and then reused.
     */
    class ItemAdapter extends CommonListAdapter<LQ_HDXInfo> {
        private PopupMenuList mPopupMenuList;
        private List<MenuParamInfo> menuList;

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_zodiac_huangdaxian_detail_item;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final LQ_HDXInfo bean, final int position) {
            holder.setText(R.id.tv_num, " 【 第" + bean.qianNum + " 】");
            holder.setText(R.id.tv_date, TimeUtils.formatDate(bean.date, "yyyy-MM-dd HH:mm"));
            // Rows show only number, time and xiongji; the full text is read in the detail screen
            // from the serialized record.
            holder.setText(R.id.tv_title, bean.xiongji + "签");

            holder.getConvertView().setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", bean);
                Tools.openActivity(mContext, ZodiacHuangDaXianDetailActivity.class, bundle);
            });

            holder.getConvertView().setOnLongClickListener(v -> {
                showPopupMenuDelete(v, bean);
                return true;
            });
        }

        private void showPopupMenuDelete(View v, final LQ_HDXInfo bean) {
            // The menu items are created on the first long press and kept. Value 1 marks delete
            // and 0 marks cancel, and only 1 is acted on below.
            if (menuList == null) {
                menuList = new ArrayList<>();
                menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
                menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
            }
            if (mPopupMenuList == null) {
                mPopupMenuList = new PopupMenuList(v, menuList);
            }

            // The listener is replaced on every long press, so the captured bean is the row just
            // pressed. Both the database row and the adapter entry are removed, so the list and
            // storage stay in step.
            mPopupMenuList.setOnPopupWindowClickListener(menuParamInfo -> {
                int type = (int) ((MenuParamInfo) menuParamInfo).getValue();
                if (type == 1) {
                    DbLingQian.delete(bean.id);
                    remove(bean);
                    MToast.showShort(mContext, "成功删除");
                }
            });
            mPopupMenuList.show();
        }
    }
}
