package com.lormelia.core.utils.sharesdk;

/**
 * 第三方登录注册时的用户资料
 */
public class UserInfo {
}
