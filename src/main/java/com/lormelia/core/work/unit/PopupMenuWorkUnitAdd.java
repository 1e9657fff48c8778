/*
 * Bottom dialog that adds or edits one piece-work record (WorkInfo). The user picks a type from
 * the channel-2 type list and enters a count and a memo, and the amount shown is the type's unit
 * price times the count. The WorkInfo passed to the constructor sets the mode: when given, its
 * values fill the fields and the delete button shows; when null, a fresh record dated today is
 * made. Picking the last menu row opens PopupMenuWorkUnitTypeAdd, whose result is stored as a new
 * type; the menu is then rebuilt and that type selected. Confirming or deleting hands the caller a
 * map with "type" 0 or 1 and the record under "info", then closes the dialog.
 */
package com.lormelia.core.work.unit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 手动添加工件
 */
public class PopupMenuWorkUnitAdd extends BaseBottomAnimDialog implements View.OnClickListener {

    /**
     * Record being edited. OK() fills it in place and getResult returns this same object, so when
     * editing, the caller gets back the instance it passed in.
     */
    private WorkInfo mWorkInfo;

    private String mTitle="设置";
    private TextView tv_title,tv_cancel,tv_ok;
    private MItemView item_type;
    private PopupMenuList mPopupMenuList;
    private PopupMenuWorkUnitTypeAdd mPopupMenuWorkUnitTypeAdd;
    private EditText et_number,et_txt;
    private TextView tv_money,btn_delete;
    /**
     * Selected type. In new mode it stays null until the user picks one, and OK() refuses to save
     * while it is null.
     */
    private WorkTypeInfo mWorkTypeInfo;
    /**
     * Channel-2 types as read from DbWork. initMenu reloads it, so a newly saved type can then be
     * found by id.
     */
    private List<WorkTypeInfo> typeList;
    /**
     * Menu rows built from typeList, each carrying its type id as the value, plus a trailing add
     * row whose value 0 marks it.
     */
    private List<MenuParamInfo> menuList;

    private Context mContext;

    public PopupMenuWorkUnitAdd(View v, String title,WorkInfo item) {
        super(v,false);
        this.mContext=v.getContext();
        this.mTitle=title;
        this.mWorkInfo=item;
    }


    @Override
    public int getLayoutId() {
        return R.layout.common_module_work_popup_menu_workunit_add;
    }


    @Override
    public void initView(View contentView) {
        // Guarded because EventBus rejects registering the same subscriber twice; dismiss() undoes
        // this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tv_title=(TextView) Tools.getViewById(contentView,R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel=(TextView) Tools.getViewById(contentView,R.id.tv_cancel);
        tv_ok=(TextView) Tools.getViewById(contentView,R.id.tv_ok);
        item_type=(MItemView) Tools.getViewById(contentView,R.id.item_type);
        et_number=(EditText) Tools.getViewById(contentView,R.id.et_number);
        et_txt=(EditText) Tools.getViewById(contentView,R.id.et_txt);
        tv_money=(TextView) Tools.getViewById(contentView,R.id.tv_money);
        btn_delete=(TextView) Tools.getViewById(contentView,R.id.btn_delete);


        // Five digits cap the count at 99999, so Integer.parseInt in OK() and initMoney cannot
        // overflow.
        et_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        et_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        et_txt.setHint("备注,最多输入60字符");

        // initData sets et_number's text before initEvent attaches the text watcher, so opening a
        // record shows its stored price instead of recomputing it.
        initData();
        initEvent();
        initMenu();
    }

    private void initData(){
        typeList= DbWork.getTypeList(2);
        if (mWorkInfo!=null){
            btn_delete.setVisibility(View.VISIBLE);
            et_number.setText(""+mWorkInfo.getCount());
            et_number.setSelection(et_number.getText().length());
            tv_money.setText("¥"+mWorkInfo.getPrice());
            et_txt.setText(mWorkInfo.getMemo());
            et_txt.setSelection(et_txt.getText().length());
            // Edit mode finds the stored type by id. If that id is no longer in the list,
            // mWorkTypeInfo stays null and OK() will ask for a type.
            for (WorkTypeInfo item :typeList){
                if (item.getId()==mWorkInfo.getTypeId()){
                    mWorkTypeInfo=item;
                    break;
                }
            }
        }else{
            // New mode defaults the record to the first type's name and id but leaves
            // mWorkTypeInfo null, so the user must still pick a type; OK() overwrites these fields
            // anyway.
            mWorkInfo=new WorkInfo();
            if (typeList.size()>0){
                mWorkInfo.setTypeName(typeList.get(0).getName());
                mWorkInfo.setTypeId(typeList.get(0).getId());
            }
            Calendar calendar=Calendar.getInstance();
            mWorkInfo.setYear(calendar.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so adding 1 stores the month as 1 to 12.
            mWorkInfo.setMonth(calendar.get(Calendar.MONTH)+1);
            mWorkInfo.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Shows unit price times count: a price of 2.5 and a count of 4 give "¥10.0". An empty or
     * non-numeric count, or no selected type, throws inside the try; the error is printed and the
     * previous amount stays on screen.
     */
    private void initMoney(){
        try{
            int number=Integer.parseInt(et_number.getText().toString());
            double money=mWorkTypeInfo.getMoney()*number;
            tv_money.setText("¥"+money);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始事件
     */
    private void initEvent(){
        item_type.setOnClickListener(this);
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

        // Clearing FLAG_ALT_FOCUSABLE_IM when either field gains focus lets the input method work
        // with this dialog's window.
        et_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        et_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text recomputes, so clearing the field leaves the last amount
                // displayed until a digit is typed again.
                if (s.length()>0){
                    initMoney();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.item_type){
            showPopupMenuType(v);
        }else if (id==R.id.btn_delete){
            delete();
        }
    }

    /**
     * Copies the selected type's id, name, channel and color, plus the count, total price and
     * memo, into mWorkInfo. A count that fails to parse is saved as 0, which makes the price 0.
     * With no listener set, the record is still updated but the dialog stays open.
     */
    private void OK(){
        if (mWorkTypeInfo==null){
            MToast.showShort(mContext,"请选择一个品种");
            return;
        }
        int number=0;
        try{
            number=Integer.parseInt(et_number.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        mWorkInfo.setTypeId(mWorkTypeInfo.getId());
        mWorkInfo.setTypeName(mWorkTypeInfo.getName());
        mWorkInfo.setChannelId(mWorkTypeInfo.getChannelId());
        mWorkInfo.setTypeColor(mWorkTypeInfo.getColor());
        mWorkInfo.setCount(number);
        mWorkInfo.setPrice(number*mWorkTypeInfo.getMoney());
        mWorkInfo.setMemo(et_txt.getText().toString());

        if (listener!=null){
            listener.onPopupWindowItemClick(getResult(0));
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Cancel, OK and delete all close through here, which releases the EventBus registration
        // made in initView.
        super.dismiss();
        EventBus.getDefault().unregister(this);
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
     * Result map shared by OK() (type 0) and delete() (type 1). The info entry is the live
     * mWorkInfo, not a copy.
     */
    private Map getResult(int type){
        Map<String,Object> result=new HashMap<>();
        result.put("type",type);
        result.put("info",mWorkInfo);
        return result;
    }


    /**
     * Rebuilds the menu from a fresh read. Each row is labelled like "name(3.0元/件)", and the add
     * row is appended last with value 0, shown in red.
     */
    private void initMenu(){
        typeList = DbWork.getTypeList(2);
        menuList=new ArrayList<>();
        for (WorkTypeInfo item :typeList){
            menuList.add(new MenuParamInfo(item.getName()
                    +"("+item.getMoney()+"元/件)",item.getId()));
        }
        menuList.add(new MenuParamInfo("+添加",0,Color.RED));
    }
    /**
     * Selects the type with the given id, shows its name and unit price on the type row, and
     * refreshes the amount. If no type has that id, the earlier selection is kept.
     */
    private void selectTypeComplate(int typeId){
        for (WorkTypeInfo item :typeList){
            if (item.getId()==typeId){
                mWorkTypeInfo=item;
                break;
            }
        }
        item_type.setSubTitleText(mWorkTypeInfo.getName()+"("+mWorkTypeInfo.getMoney()+"/件)");
        initMoney();
    }

    /**
     * 选择品种
     * @param target
     */
    private void showPopupMenuType(final View target){
        mPopupMenuList=new PopupMenuList(target,menuList);
        mPopupMenuList.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object result) {
                MenuParamInfo info=(MenuParamInfo)result;
                int typeId= (int) info.getValue();
                // Ids above 0 select that type; the add row's value 0 opens the new-type dialog
                // instead.
                if (typeId>0){
                    selectTypeComplate(typeId);
                }else{
                    showPopupMenuAdd(target);
                }
            }
        });
        mPopupMenuList.show();
    }
    /**
     * 添加品种
     * @param target
     */
    private void showPopupMenuAdd(final View target){
        // Passing null opens the type dialog in create mode, which presets channel 2.
        mPopupMenuWorkUnitTypeAdd=new PopupMenuWorkUnitTypeAdd(target,null);
        mPopupMenuWorkUnitTypeAdd.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object result) {
                HashMap<String, Object> map = (HashMap<String, Object>) result;
                int type = (Integer) map.get("type");
                WorkTypeInfo info = (WorkTypeInfo) map.get("info");
                // The name must match exactly, with case counted. A duplicate only shows a toast,
                // and nothing is saved.
                for (WorkTypeInfo item:typeList){
                    if (info.getName().equals(item.getName())){
                        MToast.showShort(mContext,"名称已存在");
                        return;
                    }
                }
                info.setColor(CoreConstants.getRandomColor());
                // The id returned here is looked up after initMenu reloads typeList, so
                // selectTypeComplate can find the new type.
                int typeId=DbWork.saveType(info);
                initMenu();
                selectTypeComplate(typeId);
            }
        });
        mPopupMenuWorkUnitTypeAdd.show();
    }
}
