/*
 * Bottom dialog that shows a grid of checkable MenuParamInfo items and, on OK, passes the checked
 * item or items to the listener inherited from the base dialog, then closes. initView binds the
 * title and buttons, wires their listeners and fills the grid through TimeAdapter. Each cell tap
 * writes the CheckBox state into its item, applies the optional lock rules set by setIsLock and
 * re-binds the grid. isMultiSelect only decides, at OK time, whether the checked list or just the
 * first checked item is delivered.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持单选和多选
 */
public class PopupMenuAlarm extends BaseBottomAnimDialog implements View.OnClickListener {

    private TextView tv_title, tv_cancel, tv_ok;
    private boolean isMultiSelect = false;
    private String mTitle = "设置";
    private Context mContext;
    private List<MenuParamInfo> menuList;
    private GridView gview;
    private TimeAdapter adapter;
    /**
     * Index of the lock item; -1 turns the lock rules off.
     */
    private int  isLock = -1;

    /**
     * 构造函数
     * @param contentView
     * @param title  标题
     * @param timeArray 对话框显示的文字
     * @param isMultiSelect 是否支持多项选择  true=是, false=否
     */
    public PopupMenuAlarm(View contentView, String title, List<MenuParamInfo> timeArray, boolean isMultiSelect) {
        super(contentView, false);
        this.mContext = contentView.getContext();
        this.isMultiSelect = isMultiSelect;
        this.mTitle = title;
        // A null list becomes empty, so binding and the selection scans never see null.
        this.menuList = timeArray == null ? new ArrayList<MenuParamInfo>() : timeArray;
    }

   /**
    * The value is read at tap time, so it applies to every later tap, even while the dialog is
    * showing.
    */
   public void setIsLock(int  i){
        this.isLock = i;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_grid;
    }

    @Override
    public void initView(View view) {
        tv_title =  Tools.getViewById(view, R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel =  Tools.getViewById(view, R.id.tv_cancel);
        tv_ok = Tools.getViewById(view, R.id.tv_ok);
        gview =  Tools.getViewById(view, R.id.gview);
        // The OK handler reads adapter only when clicked, so wiring it before the adapter exists
        // works as long as no click comes first.
        initEvent();
        adapter = new TimeAdapter(mContext);

        List list=new ArrayList();
        for (int i=0 ;i<10;i++){
            list.add("sss");
        }
        adapter.setList(menuList);
        gview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(e -> dismiss());
        tv_ok.setOnClickListener(e -> {
            if (listener != null){
                if(isMultiSelect) {
                    listener.onPopupWindowItemClick(adapter.getSelectList());
                }else {
                    listener.onPopupWindowItemClick(adapter.getSelectInfo());
                }
            }
            dismiss();
        });
    }

    class TimeAdapter extends CommonListAdapter<MenuParamInfo> {
        private int currentPosition = -1;

        public List<MenuParamInfo> getSelectList(){
            List list=new ArrayList<MenuParamInfo>();
            for (MenuParamInfo sInfo:mList){
                if(sInfo.isChecked()){
                    list.add(sInfo);
                }
            }
            return  list;
        }
        /**
         * Returns the first checked item, or null when none is checked; any later checked items
         * are ignored.
         */
        public MenuParamInfo getSelectInfo(){
            List list=new ArrayList<MenuParamInfo>();
            for (MenuParamInfo sInfo:mList){
                if(sInfo.isChecked()){
                    return sInfo;
                }
            }
            return  null;
        }

        public TimeAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_popup_menu_grid_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final MenuParamInfo item, final int position) {

            final CheckBox ck = (CheckBox) holder.getView(R.id.ck_name);
            ck.setText(item.getName());
            // Binding from the model flag means a recycled cell never shows another item's state.
            ck.setChecked(item.isChecked());
            int bgSelect= Color.parseColor("#ea5513");
            int bgDefault= Color.parseColor("#f2f2f2");
            if(ck.isChecked()) {
                ck.setBackgroundColor(bgSelect);
                ck.setTextColor(Color.parseColor("#ffffff"));
            }else {
                ck.setBackgroundColor(bgDefault);
                ck.setTextColor(Color.parseColor("#2e2e2e"));
            }

            ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself when this runs, so this is its new
                    // state.
                    boolean isChecked = ck.isChecked();
                    mList.get(position).setChecked(isChecked);
                   // Lock rules only apply when an item is being checked. Example with isLock = 2:
                   // checking item 2 clears every item and leaves item 2 alone checked; checking
                   // item 4 keeps it checked and unchecks item 0.
                   if(isChecked && isLock>-1 ){

                      if(position== isLock){
                          for (MenuParamInfo s:mList) s.setChecked(false);
                          mList.get(position).setChecked(true);
                      }else {
                          mList.get(0).setChecked(false);
                      }

                   }

                    // Re-binds every cell so texts and colors follow the updated flags.
                    notifyDataSetChanged();
                }
            });
        }
    }

}
