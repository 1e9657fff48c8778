/*
 * Manages the list of piece-work varieties: it loads type-2 entries from DbWork into a list
 * adapter, adds or edits one through PopupMenuWorkUnitTypeAdd, and deletes one from a long-press
 * menu. Add and edit results come back as a map whose "type" chooses save or delete, after which
 * initData reloads the list from the database. Long-press deletes instead update the adapter in
 * place and delete the row. The list field holds the last load and is what the duplicate-name
 * check compares against.
 */
package com.lormelia.core.work.unit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 记件品种设置界面
 */
public class WorkSetUnitFragment extends BaseFragment {

    private TextView btn_add;
    private ListView mListView;

    private ItemAdapter mAdapter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_set_unit;
    }

    @Override
    protected void initView() {
        setActionBarTitle("记件品种设置");

        showLeftIcon();
        btn_add = getViewById(R.id.btn_add);
        mListView = getViewById(R.id.mListView);

        initEvent();
    }

    private void initEvent() {
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuAdd(v);
            }
        });
    }

    @Override
    protected void initData() {
        // Builds a new adapter on every call, so it also serves as the refresh after each popup
        // action; the duplicate-name check reads whatever this last loaded.
        list = DbWork.getTypeList(2);
        mAdapter = new ItemAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.setList(list);
    }

    private PopupMenuWorkUnitTypeAdd mPopupMenuWorkUnitTypeAdd;
    private List<WorkTypeInfo> list;

    private void showPopupMenuAdd(View v) {
        mPopupMenuWorkUnitTypeAdd = new PopupMenuWorkUnitTypeAdd(v, null);
        mPopupMenuWorkUnitTypeAdd.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object item) {
                HashMap<String, Object> map = (HashMap<String, Object>) item;
                int type = (int) map.get("type");
                WorkTypeInfo info = (WorkTypeInfo) map.get("info");
                if (type == 0) {
                    // Id 0 marks an entry not yet stored, and only such entries get the
                    // duplicate-name check and a random colour, so edited entries keep their
                    // colour and skip the name check.
                    if (info.getId() == 0) {
                        for (WorkTypeInfo mInfo : list) {
                            // The comparison is exact and case-sensitive: a new name equal to an
                            // existing one stops before saving, while one differing only in case
                            // passes.
                            if (info.getName().equals(mInfo.getName())) {
                                MToast.showShort(mContext, "名称已存在");
                                return;
                            }
                        }
                        info.setColor(CoreConstants.getRandomColor());
                    }
                    DbWork.saveType(info);
                } else if (type == 1) {
                    DbWork.deleteType(info.getId());
                }
                // Reloads from the database rather than patching the list, so list and screen
                // match what was stored.
                initData();
            }
        });
        mPopupMenuWorkUnitTypeAdd.show();
    }

    class ItemAdapter extends CommonListAdapter<WorkTypeInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_module_work_list_item_type;
        }

        @Override
        public void getCommonView(ViewHolder helper, final WorkTypeInfo item, int pos) {
            TextView tv_type = helper.getView(R.id.tv_type);
            TextView tv_name = helper.getView(R.id.tv_type_name);
            TextView tv_sub = helper.getView(R.id.tv_type_sub);

            tv_type.setVisibility(View.GONE);
            tv_name.setText(item.getName());

            // String concatenation shows the money value in its default Java text form,
            // unformatted.
            tv_sub.setText(item.getMoney() + "");
            tv_sub.setVisibility(View.VISIBLE);

            helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupMenuDelete(v, item);
                    return false;
                }
            });
        }

        private List<MenuParamInfo> menuList;
        private PopupMenuList mPopupMenuList;

        private void showPopupMenuDelete(View v, final WorkTypeInfo item) {
            // The menu items and the popup are built once and reused for every row; value 1 means
            // delete and 0 means cancel.
            if (menuList == null) {
                menuList = new ArrayList<>();
                menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
                menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#237ed7")));
            }
            if (mPopupMenuList == null) {
                mPopupMenuList = new PopupMenuList(v, menuList);
            }
            // The listener is replaced on each long press so that it captures the pressed row's
            // item; without this, the listener from the first press would act on that first item.
            mPopupMenuList.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object object) {
                    MenuParamInfo menuItem = (MenuParamInfo) object;
                    int value = (int) menuItem.getValue();
                    if (value == 1) {
                        // Removes the item from the adapter and from the database without a
                        // reload, then redraws the rows.
                        remove(item);
                        DbWork.deleteType(item.getId());
                        MToast.showShort(mContext, "成功删除");
                        notifyDataSetChanged();
                    }
                }
            });
            mPopupMenuList.show();
        }
    }
}
