/*
 * Bottom dialog that lets the user tick several items from a fixed catalogue taken from
 * WorkConstants: subsidies for type 0, deductions for any other type. The caller's selected list
 * sList is edited in place by the row adapter as boxes are ticked. Catalogue rows are matched to
 * the selection by item name, not by object identity. On OK the listener receives that same list,
 * or a new empty one if the caller passed null; Cancel only dismisses.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 底部弹框：补贴/扣款多选弹框
 *
 */
public class PopupMenuSubsidy extends BaseBottomAnimDialog {
    private Context mContext;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private ListView mListView;

    private ItemAdapter adapter;
    //数据目录
    public List<SubsidyItemInfo> mList;

    /**
     * Shared with the caller: rows are added and removed here directly, so the caller sees the
     * changes even when the dialog is cancelled.
     */
    public List<SubsidyItemInfo> sList;//已选择的项

    private String mTitle;
    private int mType = 0;//0补贴，1扣款
    private boolean isMutilMode = false;//是否多选模式
    private int mGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    //多选模式
    public PopupMenuSubsidy(View view, int type, List<SubsidyItemInfo> sList) {
        super(view, false, false);
        init(view, type, sList);
    }

    private void init(View view, int type, List<SubsidyItemInfo> sList) {
        mContext = view.getContext();
        mType = type;
        // This constructor path always turns multi-select on, so the check boxes and the OK and
        // Cancel buttons stay visible.
        isMutilMode = true;
        this.sList = sList;
        mTitle = type == 0 ? "补贴" : "扣款";
        mList = type == 0 ? WorkConstants.getSubsidies() : WorkConstants.getDeductions();
    }

    /**
     * 设置目录内容的摆放位置
     *
     * @param g 默认左侧竖向居中
     */
    public void setGravity(int g) {
        // Only applied to the item text of single-select rows, so it must be set before the list
        // renders.
        mGravity = g;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_select;
    }

    @Override
    public void initView(View rootView) {
        tv_title = rootView.findViewById(R.id.spinner_title);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_ok = rootView.findViewById(R.id.tv_ok);
        mListView = rootView.findViewById(R.id.xListView);

        if (mType == 0) {
            tv_title.setText(mTitle);
        } else {
            tv_title.setText(mTitle);
        }
        // The adapter keeps its own copy of the mode flag, fixed when it is created.
        adapter = new ItemAdapter(mContext, isMutilMode);
        adapter.setList(mList);

        mListView.setAdapter(adapter);

        // In single-select mode the rows are centred and the footer buttons are hidden.
        if (!isMutilMode) {
            this.setGravity(Gravity.CENTER);
            tv_cancel.setVisibility(View.GONE);
            tv_ok.setVisibility(View.GONE);
        }

        initEvent();
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(view -> dismiss());
        tv_ok.setOnClickListener(view -> {
            if (listener != null) {
                // A null selection is replaced by an empty list so the listener never receives
                // null.
                if (sList == null) {
                    sList = new ArrayList<>();
                }
                listener.onPopupWindowItemClick(sList);
            }
            dismiss();
        });
    }

    class ItemAdapter extends CommonListAdapter<SubsidyItemInfo> {
        private boolean isMutilMode = false;

        public ItemAdapter(Context mContext, boolean isMutilMode) {
            super(mContext);
            this.mContext = mContext;
            this.isMutilMode = isMutilMode;
            this.mLayoutId = R.layout.popup_menu_work_subsidy_item;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final SubsidyItemInfo info, final int position) {
            // Multi-select rows get a white background; single-select rows hide the box and align
            // the name by mGravity.
            if (isMutilMode) {
                holder.setBackgroundColor(R.id.layout_item, Color.WHITE);
            } else {
                ((TextView) holder.getView(R.id.item_name)).setGravity(mGravity);
                holder.setVisible(R.id.ck_box, false);
            }
            holder.setText(R.id.item_name, info.name);

            // b is the checked state at bind time; tapping either the row or the box asks for its
            // opposite, and the rebind after notifyDataSetChanged captures the new state.
            boolean b = isCheck(info);
            holder.setChecked(R.id.ck_box, b);
            holder.setOnClickListener(R.id.layout_item, view -> ckClick(!b, info));
            holder.setOnClickListener(R.id.ck_box, view -> ckClick(!b, info));
        }

        /**
         * b is the wanted new state. False removes every selected entry with the same name,
         * duplicates included, using the iterator so removal is allowed while looping; true
         * appends info. Example: selection [A], tap row A, b is false, A is removed, and the list
         * redraws it unchecked.
         */
        public void ckClick(boolean b, SubsidyItemInfo info) {
            if (!b) {
                for (Iterator<SubsidyItemInfo> iterator = sList.iterator(); iterator.hasNext(); ) {
                    SubsidyItemInfo info1 =iterator.next();
                    if (info1.name.equals(info.name)) {
                        iterator.remove();
                    }
                }
            } else {
                sList.add(info);
            }
            notifyDataSetChanged();
        }

        /**
         * Linear scan by name: a row counts as checked if any selected entry shares its name.
         */
        private boolean isCheck(SubsidyItemInfo info) {
            for (SubsidyItemInfo info1 : sList) {
                if (info1.name.equals(info.name)) {
                    return true;
                }
            }
            return false;
        }
    }
}
