/*
 * Signs users in to Bmob, registering them when login fails. Phone and third-party logins both
 * build a UserInfo with an account name and pass it to loginOrRegister, which derives a fixed
 * password from that account with getUserPwd. A failed loginByAccount leads to register, which
 * queries the highest userId, assigns the next number and signs up. The callback reports login
 * success, registration success or an error separately.
 */
package com.dravovo.mdroid.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.sharesdk.framework.PlatformDb;

import com.dravovo.mdroid.auth.Md5Util;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ApiLoginCallback;

import java.util.List;

/**
 * 云端用户：手机号/第三方账号登录（不存在则注册）、修改资料
 */
public class ApiServerUser {

    /**
     * 手机号登录，账号不存在时注册（短信验证码已由页面校验）
     */
    public static void mobileLogin(Context mContext, final String mobile, final ApiLoginCallback<UserInfo> back) {
        UserInfo user = new UserInfo();
        // The phone number is used both as username and as the phone field.
        user.setUsername(mobile);
        user.setMobilePhoneNumber(mobile);
        loginOrRegister(mobile, user, back);
    }

    /**
     * 第三方授权登录，openType：3 QQ，4 微博
     */
    public static void AuthLogin(PlatformDb platform, int openType, final ApiLoginCallback<UserInfo> back) {
        // Account name combines open type and platform user id, e.g. type 3 and id 123 give
        // auth3_123, so ids from different platforms stay apart.
        String account = "auth" + openType + "_" + platform.getUserId();
        UserInfo user = new UserInfo();
        user.setUsername(account);
        user.setNick(platform.getUserName());
        user.setHead(platform.getUserIcon());
        loginOrRegister(account, user, back);
    }

    /**
     * 由账号生成的登录密码
     */
    public static String getUserPwd(String mobile) {
        // Deterministic: the first 16 hex characters of the MD5 of the account prefixed with
        // mdroid_, so the same account yields the same password on any device.
        return Md5Util.MD5Encode("mdroid_" + mobile, "utf8").substring(0, 16);
    }

    public static void updateUser(Context mContext, UserInfo user, final ApiDataCallback<Boolean> back) {
        user.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), "保存失败：" + e.getMessage());
                }
            }
        });
    }

    private static void loginOrRegister(String account, final UserInfo newUser, final ApiLoginCallback<UserInfo> back) {
        // Computed once so login and any following sign-up use the same value.
        final String pwd = getUserPwd(account);
        BmobUser.loginByAccount(account, pwd, new LogInListener<UserInfo>() {
            @Override
            public void done(UserInfo user, BmobException e) {
                if (e == null) {
                    back.onLoginSuccess(user);
                } else {
                    // Any login error, not only an unknown account, leads to a registration
                    // attempt; if sign-up then fails, its error reaches back.onError.
                    newUser.setPassword(pwd);
                    register(newUser, back);
                }
            }
        });
    }

    /**
     * 注册：数字用户id取现有最大值加一
     */
    private static void register(final UserInfo user, final ApiLoginCallback<UserInfo> back) {
        BmobQuery<UserInfo> query = new BmobQuery<>();
        // Descending by userId with a limit of one returns the row holding the current maximum.
        query.order("-userId").setLimit(1).findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                int maxId = 0;
                // With no users yet, or a top row without userId, numbering starts at 1.
                if (!list.isEmpty() && list.get(0).getUserId() != null) {
                    maxId = list.get(0).getUserId();
                }
                // E.g. a largest existing userId of 41 gives the new user 42.
                user.setUserId(maxId + 1);
                user.signUp(new SaveListener<UserInfo>() {
                    @Override
                    public void done(UserInfo result, BmobException e) {
                        if (e == null) {
                            back.onRegisterSuccess(result);
                        } else {
                            back.onError(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
            }
        });
    }
}
