/*
 * Builds the screen for adding a spending or income category. The "type" extra picks the title and
 * is stored in a FinancialTypeInfo. An expandable list shows ten identical groups of fifteen
 * icons, all expanded, and each group's single child row is a grid of those icons. Tapping an icon
 * writes its drawable id into the shared FinancialTypeInfo. The "完成" button runs save, which reads
 * that same object and shows a toast when the name or icon is missing.
 */
package com.lormelia.core.account.ui;

import android.content.Context;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.dravovo.mdroid.adapter.CommonExpandListAdapter;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoneyTypeAddActivity extends MBaseActivity {
    private ExpandableListView mExpandableListView;
    private ItemExpandAdapter adapter;
    /**
     * Type 0 gives the spending title and any other value gives the income title; the value is
     * also copied into mFinancialTypeInfo.
     */
    private int mType = 0;//类型
    /**
     * The category being built; icon taps in IconAdapter write its resId, and save reads its name
     * and resId.
     */
    private FinancialTypeInfo mFinancialTypeInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_money_type_add;
    }

    @Override
    protected void initView() {
        mFinancialTypeInfo = new FinancialTypeInfo();
        // A missing extra falls back to 0, so the screen opens as spending.
        mType = getIntent().getIntExtra("type", 0);
        showLeftIcon();
        if (mType == 0) {
            setActionBarTitle("添加支出类别");
        } else {
            setActionBarTitle("添加收入类别");
        }
        showRightButton("完成", v -> save());
        mFinancialTypeInfo.setType(mType);
        mExpandableListView = findViewById(R.id.mExpandableListView);
        // The adapter must be attached before initData, because initData fills it and then expands
        // its groups through the list view.
        adapter = new ItemExpandAdapter(mContext);
        mExpandableListView.setAdapter(adapter);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates ten groups, each named "理财", that hold fifteen copies of the same drawable id. It
     * then expands every group so all icon grids are visible without tapping a header.
     */
    private void initData() {
        List<IconInfo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            List<Integer> iconList = new ArrayList<>();
            for (int j = 0; j < 15; j++) {
                iconList.add(R.drawable.account_ic_cost_type_0);
            }
            list.add(new IconInfo("理财", iconList));
        }
        adapter.setList(list);
        // This runs after setList so getGroupCount already sees the ten groups.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * Checks run in order: a null or empty name is reported first, then a resId of 0, which is
     * treated as no icon chosen. For example, a name with no icon tapped gives the second toast.
     */
    private void save() {
        if (mFinancialTypeInfo.getName() == null
                || mFinancialTypeInfo.getName().equals("")) {
            MToast.showShort(mContext, "请输入类别名称");
            return;
        }
        if (mFinancialTypeInfo.getResId() == 0) {
            MToast.showShort(mContext, "请选择图别图标");
            return;
        }
    }

    /**
     * Each group reports exactly one child, and that one child row holds a grid showing the
     * group's whole icon list.
     */
    class ItemExpandAdapter extends CommonExpandListAdapter<IconInfo> {
        public ItemExpandAdapter(Context context) {
            super(context);
            mList = new ArrayList<>();
            mLayoutGroupId = R.layout.account_listitem_icon_type_head;
            mLayoutChildId = R.layout.account_listitem_icon_type;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mList.get(groupPosition).resIdList.get(childPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public void getCommonGroupView(ViewHolder holder, final IconInfo item, boolean isExpanded, final int groupPosition) {
            holder.setText(R.id.tv_name, item.name);
        }

        /**
         * Each bind creates a new IconAdapter for the grid. Turning off the grid's focus keeps it
         * from taking focus away from the expandable list row.
         */
        @Override
        public void getCommonChildView(ViewHolder holder, IconInfo item, boolean isLastChild, final int groupPosition, final int childPosition) {
            GridView grid = (GridView) holder.getView(R.id.mGridView);
            IconAdapter adapter = new IconAdapter(mContext);
            grid.setAdapter(adapter);
            adapter.setList(item.resIdList);

            grid.setFocusable(false);
            grid.setFocusableInTouchMode(false);
        }
    }

    /**
     * Each cell shows one drawable id; a tap stores that id in mFinancialTypeInfo, so the last
     * icon tapped wins.
     */
    class IconAdapter extends CommonListAdapter<Integer> {

        public IconAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.account_icon_type_gv_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final Integer item, int position) {
            holder.setImageResource(R.id.icon, item);
            holder.getConvertView().setOnClickListener(v -> {
                mFinancialTypeInfo.setResId(item);
            });
        }
    }

    /**
     * Holds one group: a header name plus the drawable ids shown in its grid.
     */
    class IconInfo implements Serializable {
        public List<Integer> resIdList;
        public String name;

        IconInfo(String name, List<Integer> resIdList) {
            this.name = name;
            this.resIdList = resIdList;
        }
    }
}
