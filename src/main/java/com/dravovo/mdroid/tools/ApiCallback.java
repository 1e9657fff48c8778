/*
 * Callback that receives the raw response text.
 */
package com.dravovo.mdroid.tools;

/**
 * 网络请求回调，result为服务器返回的原始字符串（出错时为""）
 */
public interface ApiCallback<T> {

    void onComplete(String result);
}
