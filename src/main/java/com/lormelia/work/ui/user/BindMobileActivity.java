/*
 * Lets the signed-in user rebind their phone number. The number is checked, an SMS code is
 * requested through SMSSDK, and a 60-second countdown locks the request button. SMSSDK reports
 * each result on its own listener, which repackages it into a Message for mHandler, so the reply
 * is handled on the thread that created the handler. A successful code submission calls
 * verifySuccess, which writes the number into the cached user and saves it with Bmob. initView
 * must build the timer and the handler before the SDK listener is registered.
 */
package com.lormelia.work.ui.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.account.ui.BaseActivity;
import com.lormelia.work.AppData;
import com.lormelia.work.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class BindMobileActivity extends BaseActivity {

    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_getcode)
    private Button btn_getcode;
    @ViewInject(R.id.btn_submit)
    private MButton btn_submit;

    private EventHandler mEventHandler;
    private Handler mHandler;
    private TimeCount timer;// 计时器

    /**
     * Country calling code sent with every SMSSDK request and submission.
     */
    private final String country = "86";
    /**
     * Becomes true only once the SMS listener is registered, so onDestroy unregisters only a
     * listener that exists.
     */
    private boolean ready;
    private String mobile;
    private String code;
    /**
     * Set when the SDK confirms that a code was sent.
     */
    private boolean hasVerCode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_bind_mobile;
    }

    @Override
    protected void initView() {
        setActionBarTitle("换绑手机号");
        showLeftIcon();
        btn_submit.setNormalBackgroundColor(AppData.getThemeColor());

        // Caps input at 11 characters, the length of the numbers sent with country code 86.
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        initEvent();

        // 倒计时
        timer = new TimeCount(60 * 1000, 1000);

        // mHandler has to exist before initSmsSDK registers the listener, because every SDK event
        // is forwarded into it.
        initHandler();

        initSmsSDK();
    }

    private void initEvent() {
        // 获取验证码按钮
        btn_getcode.setOnClickListener(v -> onGetCodeClick());

        btn_submit.setOnClickListener(v -> doVerify());
    }

    /**
     * Stores the trimmed number and the code in fields, so verifySuccess later binds the number
     * that was submitted. The result arrives asynchronously as EVENT_SUBMIT_VERIFICATION_CODE in
     * the handler, which either calls verifySuccess or closes the loading dialog.
     */
    private void doVerify() {
        mobile = et_mobile.getText().toString().trim();
        code = et_code.getText().toString();

        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }

        // Only the length is checked here: "123" is rejected and "1234" is submitted, and SMSSDK
        // judges whether the code is correct.
        if (code.length() < 4) {
            MToast.showShort(mContext, "请输入正确的验证码");
            return;
        }

        showLoadingDialog("");
        // 提交验证码
        SMSSDK.submitVerificationCode(country, mobile, code);
    }

    /**
     * Starts the countdown as soon as the request is sent, without waiting for the SDK reply; the
     * error branch in the handler stops it again.
     */
    private void onGetCodeClick() {
        mobile = et_mobile.getText().toString().trim();

        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }

        // 请求验证码
        SMSSDK.getVerificationCode(country, mobile);
        timer.start();
    }

    /**
     * Counts down 60 s in 1 s steps. Each tick disables the button and shows the whole seconds
     * left, e.g. 45000 ms gives "45秒". onFinish makes the button clickable again for another
     * request.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            btn_getcode.setText("重新验证");
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            btn_getcode.setClickable(false);// 防止重复点击
            btn_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private void initSmsSDK() {
        // 创建EventHandler对象
        mEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Packs event, result and payload into arg1, arg2 and obj, which handleMessage
                // unpacks in the same slots.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(mEventHandler);

        ready = true;
    }

    @Override
    protected void onDestroy() {
        if (ready) {
            // 销毁回调监听接口
            SMSSDK.unregisterEventHandler(mEventHandler);
        }
        // Cancels the countdown so that no tick or finish callback touches the button after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // 获取验证码回调
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        hasVerCode = true;
                    } else if (result == SMSSDK.RESULT_ERROR) {
                        // cancel alone stops the ticks without running onFinish, so onFinish is
                        // called directly to restore the button at once.
                        timer.cancel();
                        timer.onFinish();
                        MToast.showShort(mContext, "非法的手机号");
                    }
                } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // 提交验证码回调
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        verifySuccess();
                    } else {
                        closeLoadingDialog();
                        // On failure the payload is cast to Throwable and its message parsed as
                        // JSON. A non-empty "detail" is shown; if it is empty or parsing throws,
                        // the generic "验证失败" message is shown instead.
                        try {
                            ((Throwable) data).printStackTrace();
                            Throwable throwable = (Throwable) data;
                            JSONObject object = new JSONObject(throwable.getMessage());
                            object.optString("error");// 错误描述
                            String des = object.optString("detail");// 获取的详细信息
                            if (!TextUtils.isEmpty(des)) {
                                MToast.showShort(mContext, des);
                                return false;
                            }
                        } catch (Exception ignored) {
                        }
                        MToast.showShort(mContext, "验证失败");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Changes the shared cached user in place: the username and phone become the new number, and
     * the password comes from ApiServerUser.getUserPwd for that number. On a successful Bmob
     * update the cache is stored again, UserEvent type 3 is posted and the screen closes.
     */
    private void verifySuccess() {
        UserInfo user = AppData.getMyUserInfo();
        user.setUsername(mobile);
        user.setPassword(ApiServerUser.getUserPwd(mobile));
        user.setMobilePhoneNumber(mobile);
        user.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                closeLoadingDialog();
                if (e == null) {
                    MToast.showShort(mContext, "绑定成功");
                    AppData.setMyUserInfo(user);
                    EventBus.getDefault().post(new MDroidEvent.UserEvent(user, 3));
                    finish();
                } else {
                    // Error code 202 is shown as "number already exists"; any other failure shows
                    // the exception message.
                    if (e.getErrorCode() == 202) {
                        MToast.showShort(mContext, "该手机号已存在");
                    } else {
                        MToast.showShort(mContext, "绑定失败:" + e.getMessage());
                    }
                }
            }
        });
    }
}
