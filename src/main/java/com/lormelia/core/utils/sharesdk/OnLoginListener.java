package com.lormelia.core.utils.sharesdk;

import java.util.HashMap;

/**
 * dialog 登录之后的逻辑处理
 */
public interface OnLoginListener {
    /**
     * 用户登录成功后调用,如果onLogin返回false,将不会关闭对话框<br>
     * 登录成功，获取到用户信息后，为了验证安全性，建议再次通过服务端接口去验证真实性;<br>
     *
     * @param platform 授权的平台名称
     * @param res      用户资料
     * @return 是否关闭对话框
     */
    boolean onLogin(String platform, HashMap<String, Object> res);

    /**
     * 用户注册时需要做的事。如果onRegister返回false,将不会关闭dialog,请务必完成注册操作
     */
    boolean onRegister(UserInfo info);
}
