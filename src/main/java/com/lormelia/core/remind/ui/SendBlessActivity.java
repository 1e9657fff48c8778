/*
 * Screen for sending a birthday greeting: it loads greeting texts for the "生日" category, puts a
 * random one into an editable field, and sends the field's text either as an SMS to the number
 * shown or as a WeChat text share through ShareSDK. The number comes from the "mobile" extra or
 * from a getContactsEvent posted on EventBus after ContactsActivity is opened, so the activity
 * registers in initView and unregisters in onDestroy. The greeting button picks another random
 * text once the list is loaded and retries the fetch while it is still null.
 */
package com.lormelia.core.remind.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiBlessWord;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.module.bless.BlessInfo;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.ui.ContactsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发送祝福语界面
 */
public class SendBlessActivity extends BaseActivity {

    private EditText et_bless;
    private LinearLayout btn_bless;
    private TextView tv_mobile;
    private TextView btn_contacts;
    private LinearLayout btn_send_wx;
    private LinearLayout btn_send_sms;


    /**
     * Null until a fetch returns; the greeting button uses this to choose between picking again
     * and fetching again.
     */
    private List<BlessInfo> mList = null;
    /**
     * One ShareParams object reused by every WeChat share, with its type and text overwritten each
     * time.
     */
    private Platform.ShareParams sp = new Platform.ShareParams();

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_send_bless;
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so the check guards against
        // initView running again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        showLeftIcon();
        setActionBarTitle("送祝福");

        et_bless = (EditText) getViewById(R.id.et_bless);
        btn_bless = (LinearLayout) getViewById(R.id.btn_bless);
        btn_contacts = (TextView) getViewById(R.id.btn_contacts);
        tv_mobile = (TextView) getViewById(R.id.tv_mobile);
        btn_send_sms = (LinearLayout) getViewById(R.id.btn_send_sms);
        btn_send_wx = (LinearLayout) getViewById(R.id.btn_send_wx);

        if (getIntent().hasExtra("mobile")) {
            tv_mobile.setText(getIntent().getStringExtra("mobile"));
        }

        initEvent();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the number label can be set directly from the picked
     * contact.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getContactsEvent(CommonEvent.getContactsEvent event) {
        tv_mobile.setText(event.getInfo().mobile);
    }

    private void initEvent() {
        btn_bless.setOnClickListener(view -> {
            if (mList != null) {
                setBless();
            } else {
                getData();
            }

        });

        btn_send_sms.setOnClickListener(view -> {
            // Compares the untrimmed text, so a greeting made only of spaces is still sent.
            if (!et_bless.getText().toString().equals("")) {
                AppUtils.openIntentSms(mContext, tv_mobile.getText().toString(),
                        et_bless.getText().toString());
            }
        });

        btn_send_wx.setOnClickListener(view -> {
            if (!et_bless.getText().toString().equals("")) {
                shareToWx(et_bless.getText().toString());
            }
        });

        btn_contacts.setOnClickListener(view -> Tools.openActivity(mContext, ContactsActivity.class));
    }

    /**
     * 获取数据
     */
    private void getData() {
        ApiBlessWord.getBlessList("生日", page, new ApiDataCallback<List<BlessInfo>>() {
            @Override
            public void onSuccess(List<BlessInfo> data) {
                // Stores even a null result, which leaves the greeting button in fetch mode.
                mList = data;
                if (data != null) {
                    setBless();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * 设置祝福语
     */
    private void setBless() {
        // An empty list leaves the current text untouched; otherwise nextInt(size) gives an index
        // from 0 to size-1, for example 0 to 4 for five greetings.
        if (mList.isEmpty()) {
            return;
        }
        Random rand = new Random();
        int randNum = rand.nextInt(mList.size());
        et_bless.setText(mList.get(randNum).words);
        // Moves the cursor to the end of the new text so further typing appends to it.
        et_bless.setSelection(et_bless.getText().length());
    }

    /**
     * 发送到微信
     */
    private void shareToWx(String content) {
        //微信分享只能选择一种(正常传入对应的值)
        sp.setShareType(Platform.SHARE_TEXT);
        //用户分享文本
        sp.setText(content);
        //启动微信分享
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Only errors are surfaced, as a toast with the exception message.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MToast.showShort(mContext, throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.share(sp);

    }
}
