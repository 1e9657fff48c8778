package com.welvovio.mobius.api;

/**
 * 请求体（JSON 文本，可为空）
 */
public class RequestParams {
    private final String body;

    private RequestParams(String body) {
        this.body = body;
    }

    public static RequestParams build(String body) {
        return new RequestParams(body);
    }

    public String getBody() {
        return body;
    }
}
