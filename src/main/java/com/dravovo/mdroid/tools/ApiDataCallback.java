/*
 * Result callback with either a typed value or an error code and message.
 */
package com.dravovo.mdroid.tools;

/**
 * 接口数据回调
 */
public interface ApiDataCallback<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
