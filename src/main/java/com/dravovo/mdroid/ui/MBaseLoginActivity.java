/*
 * Login base that moves SMS verification results from the SDK's callback onto the main thread and
 * reports them through a single listener. A subclass calls initHandler, then initSmsSDK, and sets
 * its OnSmsCodeListener. afterEvent forwards the event, result and data in a Message to
 * mSmsHandler, whose callback shows toasts and calls notifySmsCode. The event handler is
 * unregistered in onDestroy.
 */
package com.dravovo.mdroid.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.tools.MToast;

/**
 * 短信验证码登录页的基类：把 SMSSDK 的回调转到主线程，再交给 OnSmsCodeListener
 */
public abstract class MBaseLoginActivity extends MBaseActivity {

    /**
     * 本次登录是否为新注册
     */
    protected boolean isRegister = false;

    private Handler mSmsHandler;
    private EventHandler mEventHandler;
    private OnSmsCodeListener mOnSmsCodeListener;

    public interface OnSmsCodeListener {
        /**
         * @param status 1 获取验证码失败，2 提交验证码的结果
         */
        void onSmsCode(int status, boolean success);
    }

    protected void setOnSmsCodeListener(OnSmsCodeListener listener) {
        mOnSmsCodeListener = listener;
    }

    protected void initHandler() {
        // A failed code request reports (1, false), while a successful request produces no
        // listener call. Returning true marks every message as handled.
        mSmsHandler = new Handler(Looper.getMainLooper(), msg -> {
            int event = msg.arg1;
            int result = msg.arg2;
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                if (result == SMSSDK.RESULT_ERROR) {
                    MToast.showShort(mContext, "验证码获取失败，请检查手机号");
                    notifySmsCode(1, false);
                }
            } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    notifySmsCode(2, true);
                } else {
                    // Only the failure path closes the loading dialog; on success the subclass
                    // decides when to close it.
                    closeLoadingDialog();
                    MToast.showShort(mContext, "验证码错误");
                    notifySmsCode(2, false);
                }
            }
            return true;
        });
    }

    private void notifySmsCode(int status, boolean success) {
        if (mOnSmsCodeListener != null) {
            mOnSmsCodeListener.onSmsCode(status, success);
        }
    }

    protected void initSmsSDK() {
        mEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                // mSmsHandler must already exist here, so initHandler has to run before any SDK
                // event arrives.
                mSmsHandler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(mEventHandler);
    }

    @Override
    protected void onDestroy() {
        if (mEventHandler != null) {
            SMSSDK.unregisterEventHandler(mEventHandler);
        }
        super.onDestroy();
    }
}
