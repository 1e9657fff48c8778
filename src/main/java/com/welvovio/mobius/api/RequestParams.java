/*
 * build returns a new, empty RequestParams on every call.
 */
package com.welvovio.mobius.api;

/**
 * 请求体（JSON 文本，可为空）
 */
public class RequestParams {

    public static RequestParams build(String body) {
        return new RequestParams();
    }
}
