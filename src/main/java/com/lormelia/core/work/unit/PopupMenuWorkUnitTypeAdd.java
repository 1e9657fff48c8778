/*
 * Bottom dialog that creates or edits a work type's name and unit price. When given a WorkTypeInfo
 * it fills the fields and shows the delete button; when given null it starts a new type on channel
 * 2. OK validates the input, writes it into that same object and hands the caller a map with type
 * 0 and the type under "info"; delete reports type 1. Storing the result is left to the caller's
 * listener.
 */
package com.lormelia.core.work.unit;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 品种添加
 */
public class PopupMenuWorkUnitTypeAdd extends BaseBottomAnimDialog implements View.OnClickListener {

    /**
     * Type being edited, or the new one made in initData; OK() changes it in place before
     * returning it.
     */
    private WorkTypeInfo mWorkTypeInfo;

    private String mTitle="设置品种";
    private TextView tv_title,tv_cancel,tv_ok;
    private EditText et_name,et_price;
    private TextView btn_delete;

    private Context mContext;

    public PopupMenuWorkUnitTypeAdd(View v, WorkTypeInfo item) {
        super(v,false);
        this.mContext=v.getContext();
        this.mWorkTypeInfo =item;
    }


    @Override
    public int getLayoutId() {
        return R.layout.common_module_work_popup_menu_workunit_type_add;
    }


    @Override
    public void initView(View contentView) {

        tv_title=(TextView) Tools.getViewById(contentView,R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel=(TextView) Tools.getViewById(contentView,R.id.tv_cancel);
        tv_ok=(TextView) Tools.getViewById(contentView,R.id.tv_ok);
        et_name=(EditText) Tools.getViewById(contentView,R.id.et_name);
        et_price=(EditText) Tools.getViewById(contentView,R.id.et_price);
        btn_delete=(TextView) Tools.getViewById(contentView,R.id.btn_delete);


        // Names are limited to 20 characters and prices to 5 characters, such as "12.50".
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_price.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        initData();
        initEvent();
    }

    private void initData(){
        if (mWorkTypeInfo !=null){
            btn_delete.setVisibility(View.VISIBLE);
            et_price.setText(""+ mWorkTypeInfo.getMoney());
            et_name.setText(mWorkTypeInfo.getName());
        }else{
            mWorkTypeInfo =new WorkTypeInfo();
            // Channel 2 is the channel PopupMenuWorkUnitAdd reads its type list from.
            mWorkTypeInfo.setChannelId(2);
        }
    }

    /**
     * 初始事件
     */
    private void initEvent(){
        btn_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                OK();
            }
        });

        // Clearing FLAG_ALT_FOCUSABLE_IM on focus lets the input method work with this dialog's
        // window.
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        et_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_delete){
            delete();
        }
    }

    /**
     * The name is trimmed. A price that is empty or not a number leaves money at 0, so it gets the
     * same prompt as an entered 0. Name and price are written into mWorkTypeInfo only when both
     * checks pass, and with no listener the dialog stays open.
     */
    private void OK(){
        String name=et_name.getText().toString().trim();
        double money=0;
        try{
            money=Double.parseDouble(et_price.getText().toString().trim());
        }catch (Exception e){
            e.printStackTrace();
        }
        if (name.equals("")){
            MToast.showShort(mContext,"请输入品种名称!");
        }else if (money==0){
            MToast.showShort(mContext,"请输入单价金额!");
        }else{
            mWorkTypeInfo.setName(name);
            mWorkTypeInfo.setMoney(money);
            if (listener!=null){
                listener.onPopupWindowItemClick(getResult(0));
                dismiss();
            }
        }
    }

    private void delete(){
        showAlertDialog("", "确定要删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    default:
                        if (listener != null) {
                            listener.onPopupWindowItemClick((Object) getResult(1));
                            dismiss();
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Type 0 comes from OK() and 1 from delete(); info is the live mWorkTypeInfo.
     */
    private Map getResult(int type){
        Map<String,Object> result=new HashMap<>();
        result.put("type",type);
        result.put("info", mWorkTypeInfo);
        return result;
    }
}
