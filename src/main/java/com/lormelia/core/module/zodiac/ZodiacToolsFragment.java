/*
 * Builds a fixed four-column grid of tool shortcuts grouped under five section headers.
 * generateData copies each ToolsInfo from five CeSuanConstants arrays into a ZodiacToolsInfo under
 * a ZodiacToolsHeadInfo header. ExpandableItemAdapter binds headers and tools with separate
 * layouts, and the span lookup makes each header fill a row while each tool takes one column.
 * expandAll, called after the adapter is attached, inserts every header's tools so the grid starts
 * fully open. Tapping a tool calls PageUtils.openWebZodiac or Tools.openActivity with its url,
 * chosen by its type.
 */
package com.lormelia.core.module.zodiac;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZodiacToolsFragment extends BaseFragment {
    private RecyclerView rv;
    private ExpandableItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_tools_fragment;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("宝箱");
        rv = mRootView.findViewById(R.id.rv);
    }

    @Override
    protected void initData() {
        // Vertical scrolling is off on the manager, and nested scrolling is off on rv below, so rv
        // itself never scrolls vertically.
        final GridLayoutManager manager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers return the span count (4), so each takes a whole row; tools return 1,
                // giving four per row. The lookup reads adapter, which is only assigned below, so
                // it must not run before setAdapter; it runs at layout time.
                return adapter.getItemViewType(position) == ExpandableItemAdapter.TYPE_LEVEL_1 ? 1 :
                        manager.getSpanCount();
            }
        });
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
        rv.setFocusable(false);
        adapter = new ExpandableItemAdapter(generateData());
        rv.setAdapter(adapter);
        rv.setLayoutManager(manager);
        // Only the headers are in the initial data; each header's sub-items are inserted after it
        // when it is expanded.
        adapter.expandAll();
    }

    /**
     * Each section repeats the same copy loop. A section whose array is empty still shows its
     * header with no tools under it.
     */
    private ArrayList<MultiItemEntity> generateData() {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        ZodiacToolsHeadInfo lv0 = new ZodiacToolsHeadInfo();
        lv0.name = "热门工具";
        // Sections appear in the order they are added here (arrays 11, 14, 12, 13, 15), not by the
        // arrays' number suffix.
        ToolsInfo[] ZodiacTools11 = CeSuanConstants.ZodiacTools11;
        //添加二级布局
        for (int i = 0; i < ZodiacTools11.length; i++) {
            ZodiacToolsInfo lv1item = new ZodiacToolsInfo();
            lv1item.setType(ZodiacTools11[i].getType());
            lv1item.setIcon(ZodiacTools11[i].getIcon());
            lv1item.setName(ZodiacTools11[i].getName());
            lv1item.setUrl(ZodiacTools11[i].getUrl());
            lv0.addSubItem(lv1item);
        }
        res.add(lv0);

        ZodiacToolsHeadInfo lv1 = new ZodiacToolsHeadInfo();
        lv1.name = "常用工具";
        ToolsInfo[] ZodiacTools14 = CeSuanConstants.ZodiacTools14;
        //添加二级布局
        for (int i = 0; i < ZodiacTools14.length; i++) {
            ZodiacToolsInfo lv1item = new ZodiacToolsInfo();
            lv1item.setType(ZodiacTools14[i].getType());
            lv1item.setIcon(ZodiacTools14[i].getIcon());
            lv1item.setName(ZodiacTools14[i].getName());
            lv1item.setUrl(ZodiacTools14[i].getUrl());
            lv1.addSubItem(lv1item);
        }
        res.add(lv1);

        ZodiacToolsHeadInfo lv2 = new ZodiacToolsHeadInfo();
        lv2.name = "运势测算";
        ToolsInfo[] ZodiacTools12 = CeSuanConstants.ZodiacTools12;
        //添加二级布局
        for (int i = 0; i < ZodiacTools12.length; i++) {
            ZodiacToolsInfo lv1item = new ZodiacToolsInfo();
            lv1item.setType(ZodiacTools12[i].getType());
            lv1item.setIcon(ZodiacTools12[i].getIcon());
            lv1item.setName(ZodiacTools12[i].getName());
            lv1item.setUrl(ZodiacTools12[i].getUrl());
            lv2.addSubItem(lv1item);
        }
        res.add(lv2);

        ZodiacToolsHeadInfo lv3 = new ZodiacToolsHeadInfo();
        lv3.name = "爱情婚姻";
        ToolsInfo[] ZodiacTools13 = CeSuanConstants.ZodiacTools13;
        //添加二级布局
        for (int i = 0; i < ZodiacTools13.length; i++) {
            ZodiacToolsInfo lv1item = new ZodiacToolsInfo();
            lv1item.setType(ZodiacTools13[i].getType());
            lv1item.setIcon(ZodiacTools13[i].getIcon());
            lv1item.setName(ZodiacTools13[i].getName());
            lv1item.setUrl(ZodiacTools13[i].getUrl());
            lv3.addSubItem(lv1item);
        }
        res.add(lv3);

        ZodiacToolsHeadInfo lv4 = new ZodiacToolsHeadInfo();
        lv4.name = "趣味测试";
        ToolsInfo[] ZodiacTools15 = CeSuanConstants.ZodiacTools15;
        //添加二级布局
        for (int i = 0; i < ZodiacTools15.length; i++) {
            ZodiacToolsInfo lv1item = new ZodiacToolsInfo();
            lv1item.setType(ZodiacTools15[i].getType());
            lv1item.setIcon(ZodiacTools15[i].getIcon());
            lv1item.setName(ZodiacTools15[i].getName());
            lv1item.setUrl(ZodiacTools15[i].getUrl());
            lv4.addSubItem(lv1item);
        }
        res.add(lv4);
        return res;
    }

    /**
     * Header row: its sub-items are the section's tools, and level 0 with TYPE_LEVEL_0 makes it
     * the top-level, full-width entry that expandAll opens.
     */
    class ZodiacToolsHeadInfo extends AbstractExpandableItem<ToolsInfo> implements MultiItemEntity, Serializable {
        public String name;

        @Override
        public int getItemType() {
            return ExpandableItemAdapter.TYPE_LEVEL_0;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    /**
     * Carries the ToolsInfo fields so a tool can sit in the adapter's MultiItemEntity list as
     * TYPE_LEVEL_1, the one-column cell type.
     */
    class ZodiacToolsInfo extends ToolsInfo implements MultiItemEntity, Serializable {
        @Override
        public int getItemType() {
            return ExpandableItemAdapter.TYPE_LEVEL_1;
        }
    }

    class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public static final int TYPE_LEVEL_0 = 0;
        public static final int TYPE_LEVEL_1 = 1;

        public ExpandableItemAdapter(List<MultiItemEntity> data) {
            super(data);
            // Each item type maps to its own layout; convert and the span lookup branch on the
            // same two values.
            addItemType(TYPE_LEVEL_0, R.layout.common_zodiac_tools_listitem_head);
            addItemType(TYPE_LEVEL_1, R.layout.common_zodiac_tools_listitem);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final MultiItemEntity item) {

            switch (holder.getItemViewType()) {
                case TYPE_LEVEL_0:
                    ZodiacToolsHeadInfo lv0 = (ZodiacToolsHeadInfo) item;
                    holder.setText(R.id.tv_name, lv0.name);
                    View lineview = holder.getView(R.id.line_view);
                    // The divider is hidden only for the header at layout position 0, so the first
                    // section has no line above it. Because headers are recycled, visibility is
                    // set in both cases.
                    if (holder.getLayoutPosition() == 0) {
                        lineview.setVisibility(View.GONE);
                    } else {
                        lineview.setVisibility(View.VISIBLE);
                    }

                    break;
                case TYPE_LEVEL_1:
                    ToolsInfo lv1 = (ToolsInfo) item;
                    holder.setText(R.id.tv_name, lv1.getName());
                    ImageView ivIcon = holder.getView(R.id.iv_icon);
                    ivIcon.setImageResource(lv1.getIcon());
                    // Type 0 passes name and url to PageUtils.openWebZodiac, and type 1 passes url
                    // to Tools.openActivity; any other type makes the tap do nothing. The listener
                    // is set again on each bind, so a recycled cell acts for its current tool.
                    holder.itemView.setOnClickListener(view -> {
                        if (lv1.getType() == 0) {//打开链接
                            PageUtils.openWebZodiac(mContext, lv1.getName(), lv1.getUrl());
                        } else if (lv1.getType() == 1) {//打开页面
                            Tools.openActivity(mContext, lv1.getUrl());
                        }
                    });
                    break;
            }
        }
    }
}
