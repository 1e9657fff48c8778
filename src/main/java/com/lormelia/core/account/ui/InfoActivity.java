/*
 * Detail screen for one FinancialInfo, which arrives as the "info" intent extra and has edit and
 * delete actions. Edit hands the record to AccountAddActivity. An UpdateEvent that carries a
 * record replaces the one shown and redraws the fields. Delete asks for confirmation, removes the
 * record, posts an UpdateEvent so subscribed screens reload, and closes this screen.
 */
package com.lormelia.core.account.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.account.R;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoActivity extends MBaseActivity {

    //收支类型
    private ImageView iv_use_type;
    private TextView tv_use_type;
    private TextView tv_type;
    private TextView tv_money;
    private TextView tv_date;
    private TextView tv_memo;
    private TextView tv_edit;
    private TextView tv_delete;
    /**
     * The record on display. initData dereferences it, so initData is called only after this field
     * is set.
     */
    private FinancialInfo item;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_info;
    }

    @Override
    protected void initView() {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        showLeftIcon();
        setActionBarTitle("详情");
        iv_use_type = (ImageView) getViewById(R.id.iv_use_type);
        tv_use_type = (TextView) getViewById(R.id.tv_use_type);
        tv_type = (TextView) getViewById(R.id.tv_type);
        tv_money = (TextView) getViewById(R.id.tv_money);
        tv_date = (TextView) getViewById(R.id.tv_date);
        tv_memo = (TextView) getViewById(R.id.tv_memo);
        tv_edit = (TextView) getViewById(R.id.tv_edit);
        tv_delete = (TextView) getViewById(R.id.tv_delete);
        initEvent();

        // Without the extra, the fields keep whatever the layout gives them.
        if (getIntent().hasExtra("info")) {
            item = (FinancialInfo) getIntent().getSerializableExtra("info");
            initData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent evt) {
        // Events without a record (obj null) are ignored; otherwise the event's record replaces
        // the one shown.
        if(evt.obj != null){
            this.item = (FinancialInfo) evt.obj;
            initData();
        }
    }

    private void initData() {
        // Type 0 is labelled as spending and any other value as income, matching the split
        // DetailFragment uses for its totals.
        if (item.getType() == 0) {
            tv_type.setText("支出");
        } else {
            tv_type.setText("收入");
        }
        iv_use_type.setImageResource(item.getResId());
        tv_use_type.setText(item.getName());
        tv_money.setText(StringUtils.decimalFormat(item.getMoney()));
        tv_date.setText(item.getAddTime());
        tv_memo.setText(item.getMemo());
    }

    private void initEvent() {
        tv_edit.setOnClickListener((view) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", item);
            Tools.openActivity(mContext, AccountAddActivity.class, bundle);
        });

        tv_delete.setOnClickListener((view) -> {
            deleteDialog();
        });
    }

    private void deleteDialog(){
        showAlertDialog("确定要删除吗?", "", "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button deletes, and any button press dismisses the dialog.
                if(which == DialogInterface.BUTTON_NEGATIVE){
                    deleteData();
                }
                dialog.dismiss();
            }
        });
    }


    private void deleteData(){
        item.delete();
        // Posted after the delete so that every subscribed screen reloads; finish then closes this
        // screen.
        EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0,item));
        finish();
    }
}
