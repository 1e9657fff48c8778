/*
 * Screen for posting a mood. The user picks an icon in a PopupMenuStatues dialog, types up to 140
 * characters of text and submits. The picked EmojiInfo is kept in a field that save checks. save
 * then builds a MoodInfo with the current Bmob user and the city from WeatherUtils and saves it
 * asynchronously. A successful save closes the screen; a failed one leaves it open and shows the
 * error message.
 */
package com.lormelia.core.module.status;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

/**
 * 发布我的心情
 */
public class SendStatusActivity extends BaseActivity{
    private LinearLayout choose_mood_ll;
    private ImageView action_icon;
    private TextView action_name;
    private EditText et_content;
    private TextView tv_len;
    private MButton btn_submit;
    /**
     * Set only by the popup's item callback. It stays null until a mood is chosen, and while it is
     * null save refuses to post.
     */
    private EmojiInfo mEmojiInfo;
    /**
     * Created on the first tap and reused for later taps.
     */
    private PopupMenuStatues mPopupMenuStatues;
    @Override
    protected int getLayoutId() {
        return R.layout.status_send_head;
    }

    @Override
    protected void initView() {
        setActionBarTitle("我的心情");
        showLeftIcon();
        action_icon=getViewById(R.id.action_icon);
        action_name=getViewById(R.id.action_name);
        choose_mood_ll=getViewById(R.id.choose_mood_ll);
        et_content=getViewById(R.id.et_content);
        tv_len=getViewById(R.id.tv_len);
        // Caps input at 140 characters, the same maxLen the remaining-count watcher below
        // subtracts from.
        et_content.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(140)});
        btn_submit=getViewById(R.id.btn_submit);
        initEvent();
    }

    private void initEvent() {
        choose_mood_ll.setOnClickListener(view -> showPopupMenu(view));
        btn_submit.setOnClickListener(view -> {
            //保存我的心情
            save();
        });
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int maxLen=140;
                // Remaining characters: for example, 25 typed leaves 140 - 25 = 115 shown in
                // tv_len.
                int len=maxLen-s.length();
                tv_len.setText(String.valueOf(len));
            }
        });
    }
    private void showPopupMenu(View view){
        if(mPopupMenuStatues==null){
            mPopupMenuStatues=new PopupMenuStatues(view);
        }
        // The listener is set again on every call, replacing the previous one on the reused
        // dialog. Each pick overwrites mEmojiInfo and refreshes the icon and name shown on the
        // screen.
        mPopupMenuStatues.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                mEmojiInfo=(EmojiInfo)obj;
                int imgId=ResourceUtils.getIdByName(mContext,"drawable",mEmojiInfo.getAction_icon());
                action_icon.setImageResource(imgId);
                action_name.setText(mEmojiInfo.getAction_name());
            }
        });
        mPopupMenuStatues.show();
    }

    /**
     * 保存我的心情
     */
    private void save() {
        // Guards run in order. When not logged in it shows the login prompt; otherwise a missing
        // mood shows a toast. Either case returns before any location lookup or upload.
        if(CoreAppData.getMyUserInfo()==null){
            showDialog();
            return;
        }
        if(mEmojiInfo==null){
            MToast.showShort(mContext,"请选择一个能代表您此时的心情图标");
            return;
        }
        //获取地理位置
        String cityId="";
        String cityName="";
        // Location is optional. A null city or any exception leaves both fields as empty strings,
        // and the post still goes ahead.
        try {
            CityInfo cityInfo= WeatherUtils.getLbsCity();
            if(cityInfo!=null){
                //城市Id保存国家代码
                cityId=cityInfo.countryCode;
                cityName=cityInfo.city;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        MoodInfo moodInfo=new MoodInfo();
        // The author comes from the Bmob session rather than CoreAppData, and is stored both as
        // the user object and as its user id.
        UserInfo userInfo=BmobUser.getCurrentUser(UserInfo.class);
        moodInfo.setUser(userInfo);
        moodInfo.setUid(userInfo.getUserId());
        moodInfo.setActionMood(mEmojiInfo.getAction_name());
        moodInfo.setCityId(cityId);
        moodInfo.setCityName(cityName);
        // Content is trimmed, so text made only of whitespace is saved as an empty string.
        moodInfo.setTxt(et_content.getText().toString().trim());
        // The callback runs once the asynchronous save finishes; a null exception means success.
        moodInfo.save(new SaveListener<String>() {

            @Override
            public void done(String s, BmobException e) {
                if(e==null){
                    MToast.showShort(mContext,"发布成功");
                    finish();
                }else{
                    MToast.showShort(mContext,"发布失败:"+e.getMessage());
                }
            }

        });
    }

    private void showDialog() {
        showAlertDialog("您还未登录，请您先登录!", "去登录", "先看看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE){
                    String className = AppUtils.getAppPackageName(mContext) + ".ui.user.UserLoginActivity";
                    Tools.openActivity(mContext, className);
                }
                dialog.dismiss();
            }
        });
    }

}
