/*
 * Login callback that separates logging in an existing account from registering a new one, as
 * ApiServerUser reports them.
 */
package com.dravovo.mdroid.tools;

/**
 * 注册/登录回调
 */
public interface ApiLoginCallback<T> {

    void onRegisterSuccess(T data);

    void onLoginSuccess(T data);

    void onError(int code, String msg);
}
