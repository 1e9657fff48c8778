/*
 * Logs a user in either by phone number plus SMS verification code or through QQ or Sina Weibo
 * authorization, with the login button and both platform buttons gated by the agreement checkbox.
 * The SMS path requests a code through SMSSDK and starts a 60-second countdown on the code button.
 * Submitting the code returns its result through the SMS listener, which on success calls the
 * mobile login API with the saved mobile field. Both paths then converge on loginSucess, which
 * creates a wage user record (falling back to fetching it on a 401) before storing the user,
 * posting login events and closing the screen.
 */
package com.lormelia.work.ui.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ApiLoginCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.ui.MBaseLoginActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.utils.sharesdk.ShareLoginUtil;
import com.lormelia.core.work.wage.api.ApiWage;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.work.AppData;
import com.lormelia.work.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class UserLoginActivity extends MBaseLoginActivity {

    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_getcode)
    private Button btn_getcode;
    @ViewInject(R.id.btn_login)
    private XButton btn_login;
    @ViewInject(R.id.layout_auth_login)
    private LinearLayout layout_auth_login;
    @ViewInject(R.id.layout_mobile_login)
    private LinearLayout layout_mobile_login;
    @ViewInject(R.id.authWb)
    private TextView authWb;
    @ViewInject(R.id.authQQ)
    private TextView authQQ;
    @ViewInject(R.id.ck_agreement)
    private CheckBox ck_agreement;

    /**
     * Counts down 60 s in 1 s steps; started by getSmsCode, cut short by SMS status 1 and
     * cancelled in onDestroy.
     */
    private TimeCount timer;
    /**
     * Passed unchanged to both the code request and the code check, so the two SMSSDK calls always
     * use the same value.
     */
    private final String country = "86";
    /**
     * Written by getSmsCode and again by doRegister, then read by register when the verified login
     * goes out, so the number sent is the one in the field at submit time.
     */
    private String mobile;
    private String code;
    private boolean ready, hasVerCode = false, verSuccess = false;
    private Handler mHandler;
    private EventHandler mEventHandler;
    /**
     * Sent with third-party credentials: set to 3 for QQ or 4 for Weibo just before auth and read
     * later by authLogin, so it must be assigned before authorization starts.
     */
    private int openType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void initView() {
        setActionBarTitle("登录");
        showLeftIcon();
        btn_login.setSolidColor(AppData.getThemeColor());
        btn_getcode.setBackgroundColor(AppData.getThemeColor());
        // Caps input at 11 characters; StringUtils.isMobile still decides whether the number is
        // accepted.
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        timer = new TimeCount(60000, 1000);
        initEvent();
        initHandler();
        initSmsSDK();
    }

    private void initEvent() {
        btn_login.setOnClickListener(view -> {
            if (!validAgreement()) {
                return;
            }
            doRegister();
        });

        btn_getcode.setOnClickListener(view -> {
            getSmsCode();
        });
        authQQ.setOnClickListener(view -> {
            if (!validAgreement()) {
                return;
            }
            openType = 3;
            auth(QQ.NAME);
        });
        authWb.setOnClickListener(view -> {
            if (!validAgreement()) {
                return;
            }
            openType = 4;
            auth(SinaWeibo.NAME);
        });

        // Status 1 cancels the countdown and calls onFinish directly so the button is clickable
        // again at once; status 2 carries the result of submitVerificationCode, and only a
        // successful check goes on to the server login.
        setOnSmsCodeListener((status,success) -> {
            if (status == 1) {
                timer.cancel();
                timer.onFinish();
            } else if (status == 2) {
                if (success) {
                    register();
                }
            }
        });
        getViewById(R.id.tv_agreement).setOnClickListener(view -> {
            ck_agreement.setChecked(!ck_agreement.isChecked());
        });
        getViewById(R.id.btn_agreement).setOnClickListener(view -> {
            PageUtils.openAgreement(mContext, 1);
        });
        getViewById(R.id.btn_privacy).setOnClickListener(view -> {
            PageUtils.openAgreement(mContext, 2);
        });
    }

    /**
     * Shows a toast and returns false while the box is unticked, which stops the click handler
     * before any request is made.
     */
    private boolean validAgreement() {
        if (!ck_agreement.isChecked()) {
            MToast.showShort(mContext, "请勾选同意用户协议与隐私政策");
            return false;
        }
        return true;
    }


    /**
     * Only validates input and submits the code for checking; the login call itself happens in the
     * SMS listener once status 2 reports success, and the loading dialog opened here is closed by
     * later error paths or by the screen finishing.
     */
    private void doRegister() {
        mobile = et_mobile.getText().toString().trim();
        code = et_code.getText().toString();

        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }

        // Only the length is checked locally, e.g. "123" is rejected while "1234" goes to SMSSDK,
        // which decides whether the code is right.
        if (code.length() < 4) {
            MToast.showShort(mContext, "请输入正确的验证码");
            return;
        }
        showLoadingDialog("");
        SMSSDK.submitVerificationCode(country, mobile, code);
    }

    private void register() {
        // Both success callbacks set the inherited isRegister flag to mark a new account versus an
        // existing one, then follow the same path.
        ApiServerUser.mobileLogin(mContext, mobile, new ApiLoginCallback<UserInfo>() {
            @Override
            public void onRegisterSuccess(UserInfo data) {
                isRegister = true;
                loginSucess(data);
            }

            @Override
            public void onLoginSuccess(UserInfo data) {
                isRegister = false;
                loginSucess(data);
            }

            @Override
            public void onError(int code, String errorMsg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "登录失败" + errorMsg);
            }
        });
    }


    private void getSmsCode() {
        mobile = et_mobile.getText().toString().trim();
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }

        // 获取验证码
        SMSSDK.getVerificationCode(country, mobile);
        // The countdown starts right after the request is sent, without waiting for a reply; a
        // status 1 from the listener cancels it.
        timer.start();
    }

    /**
     * Only a successful authorization passes the platform data on to authLogin; a failure just
     * shows a toast.
     */
    private void auth(String snsName) {
        ShareLoginUtil shareLoginUtil = new ShareLoginUtil(mContext);
        shareLoginUtil.loginAuthorize(snsName, new ShareLoginUtil.LoginAuthorizeCallBack() {
            @Override
            public void loginAuthorizeSuccess(PlatformDb platform) {
                authLogin(platform);
            }

            @Override
            public void LoginAuthorizeError() {
                MToast.showShort(mContext, "授权失败");
            }
        });
    }

    private void authLogin(PlatformDb platform) {
        showLoadingDialog();
        ApiServerUser.AuthLogin(platform, openType, new ApiLoginCallback<UserInfo>() {
            @Override
            public void onRegisterSuccess(UserInfo data) {
                isRegister = true;
                loginSucess(data);
            }

            @Override
            public void onLoginSuccess(UserInfo data) {
                isRegister = false;
                loginSucess(data);
            }

            @Override
            public void onError(int code, String errorMsg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "登录失败");
            }
        });
    }

    private void loginSucess(UserInfo user) {
        addBaseUserInfo(user);
    }

    /**
     * Final step of every successful login: saves the user in AppData, posts a UserEvent with code
     * 1 and a ChangeTabEvent for tab 0, calls AppData.syncData(2) and closes the screen.
     */
    private void loginSucessComplate(UserInfo user) {
        MToast.showShort(mContext, "登录成功");
        AppData.setMyUserInfo(user);
        // 发送登录成功事件
        EventBus.getDefault().post(new MDroidEvent.UserEvent(user, 1));
        EventBus.getDefault().post(new MDroidEvent.ChangeTabEvent(0));
        AppData.syncData(2);
        finish();
    }

    /**
     * A 401 error falls through to getBaseUserInfo, which fetches the record instead; any other
     * error closes the dialog and reports failure, and either success reaches loginSucessComplate.
     */
    private void addBaseUserInfo(UserInfo user) {
        ApiWage.addWageUserInfo(mContext, user.getUserId(), new ApiDataCallback<WageUser>() {
            @Override
            public void onSuccess(WageUser mWageUser) {
                loginSucessComplate(user);
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (code == 401) {
                    getBaseUserInfo(user);
                } else {
                    closeLoadingDialog();
                    MToast.showShort(mContext, "登录失败" + errorMsg);
                }
            }
        });
    }

    private void getBaseUserInfo(UserInfo user) {
        ApiWage.getWageUserInfo(mContext, user.getUserId(), new ApiDataCallback<WageUser>() {
            @Override
            public void onSuccess(WageUser mWageUser) {
                loginSucessComplate(user);
            }

            @Override
            public void onError(int code, String errorMsg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "登录失败" + errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops further onTick calls from touching the button after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_getcode.setText("重新验证");
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled on every tick so a new code cannot be requested until onFinish re-enables
            // it.
            btn_getcode.setClickable(false);
            // Whole seconds by integer division, e.g. 45300 ms remaining shows as 45.
            btn_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
