/*
 * Form for a user's name, sex and birth date/time, used for personal fortune. initView loads the
 * stored UserFortuneInfo and prefills the rows, unless it is null or marked isSample, in which
 * case a blank one is used. Sex and birth time are written into mUserFortuneInfo as soon as they
 * are picked, but the name is read from its row only when saving. save checks name, sex and age in
 * that order, then stores the record in CoreAppData, posts a UserFortuneEvent and closes the
 * screen.
 */
package com.lormelia.core.module.zodiac;

import android.app.AlertDialog;
import android.view.View;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.widget.InputDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人运势信息输入界面
 */
public class ZodiacFortuneUserActivity extends BaseActivity {

    private MItemView item_realname;
    private MItemView item_sex;
    private MItemView item_age_date;
    private XButton btn_save;

    private UserFortuneInfo mUserFortuneInfo = null;
    private PopupMenuDate mPopupMenuDate;

    private String[] sexs = { "男", "女" };

    @Override
    protected int getLayoutId() {
        return R.layout.core_zodiac_yunshi_user;
    }

    @Override
    protected void initView() {
        setActionBarTitle("个人运势信息");
        showLeftIcon();
        this.item_realname = getViewById(R.id.item_realname);
        this.item_sex = getViewById(R.id.item_sex);
        this.item_age_date = getViewById(R.id.item_age_date);
        this.btn_save = getViewById(R.id.btn_save);
        this.btn_save.setSolidColor(CoreAppData.getThemeColor());
        initEvent();
        mUserFortuneInfo = CoreAppData.getUserFortuneInfo();
        if(mUserFortuneInfo != null && !mUserFortuneInfo.isSample) {
            item_realname.setSubTitleText(mUserFortuneInfo.realName);
            // Sex is coded 1 for 男 and 2 for 女. Any other value leaves the row empty, and 0 is
            // what save treats as not chosen.
            if(mUserFortuneInfo.sex == 1) {
                item_sex.setSubTitleText("男");
            }else if(mUserFortuneInfo.sex == 2){
                item_sex.setSubTitleText("女");
            }
            initAge(mUserFortuneInfo.age);
        }else{
            mUserFortuneInfo = new UserFortuneInfo();
        }
    }
    private void initAge(String age) {
        // A 10-character value is treated as date-only and gets midnight appended, so
        // TimeUtils.getDateTime always receives a full date-time and the hour then shows as "00".
        if(age.length() == 10){
            age += " 00:00:00";
        }
        Date date = TimeUtils.getDateTime(age);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // The hour is zero-padded and placed inside the pattern as literal text. For example, hour
        // 7 becomes "07" and the row ends with " 07时".
        String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        if(hour.length() < 2){
            hour = "0" + hour;
        }
        item_age_date.setSubTitleText(TimeUtils.formatDate(date,"yyyy年MM月dd日 "+hour +"时"));
        // The parsed Date is kept as the row's tag so the picker reopens at the stored value.
        item_age_date.setTag(date);
    }

    private void initEvent() {
        item_realname.setOnClickListener(view -> onNameClick(view));
        item_sex.setOnClickListener(view -> onSexClick(view));
        item_age_date.setOnClickListener(view -> showPopupMenuDate(view));
        btn_save.setOnClickListener(view -> save());
    }

    private void onNameClick(View view) {
        String s = item_realname.getSubTitleText();
        s = s==null?"":s;
        InputDialog input = new InputDialog(mContext, "姓名",s,"");
        // The input is capped at 5 characters. A name shorter than 2 is rejected with a toast and
        // the row keeps its previous text.
        input.setMaxLenth(5);
        input.setOnDialogClickListener(name -> {
            if (name.length()>=2){
                item_realname.setSubTitleText(name);
            }else {
                MToast.showShort(mContext,"昵称不能少于2字符");
            }
        });
    }

    private void onSexClick(View view) {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);

        dialog.setItems(sexs , (di,i) -> {
            item_sex.setSubTitleText(sexs[i]);
            // Index 0 maps to 1 and index 1 maps to 2, matching the codes read back in initView.
            mUserFortuneInfo.sex = i + 1;
            di.dismiss();
        });

        dialog.show();
    }
    private void showPopupMenuDate(View view) {
        // With no stored birth date the picker starts at the current moment.
        Date date = new Date();
        if(item_age_date.getTag() != null){
            date = (Date)item_age_date.getTag();
        }
        mPopupMenuDate = new PopupMenuDate(view,"出生日期",false,TimeUtils.formatDateTime(date));
        mPopupMenuDate.setOnPopupWindowClickListener(object -> {
            HashMap<String,Object> datas = (HashMap<String,Object>)object;
            boolean isLunarYear = (Boolean)datas.get("lunarMode");
            String lunarDate = datas.get("lunarDate").toString();
            String day = datas.get("date").toString();
            String time = datas.get("time").toString();
            // The picker's date and time are joined with a space. That string is both displayed
            // through initAge and saved as age.
            day = day + " " + time;
            initAge(day);
            mUserFortuneInfo.age = day;
        });
        mPopupMenuDate.showHourMinute();
        mPopupMenuDate.show();
    }
    private void save(){
        // The name is taken from the row here because onNameClick only updates the view, never
        // mUserFortuneInfo.
        mUserFortuneInfo.realName = item_realname.getSubTitleText();
        if(mUserFortuneInfo.realName == null || mUserFortuneInfo.realName.equals("")){
            MToast.showShort(mContext,"请输入真实姓名");
            return;
        }else if(mUserFortuneInfo.sex == 0){
            MToast.showShort(mContext,"请选择性别");
            return;
        }else if(mUserFortuneInfo.age == null || mUserFortuneInfo.age.equals("")){
            MToast.showShort(mContext,"请选择出生日期与时间");
            return;
        }
        // dataJson is cleared and isSample is turned off before storing, so the next initView
        // prefills from these values.
        mUserFortuneInfo.dataJson = "";
        mUserFortuneInfo.isSample = false;
        CoreAppData.setUserFortuneInfo(mUserFortuneInfo);
        EventBus.getDefault().post(new CommonEvent.UserFortuneEvent(mUserFortuneInfo));
        finish();
    }
}
