/*
 * Pairs a request status with its body. A null body is replaced by an empty array, so getText and
 * getBody never see null.
 */
package com.welvovio.mobius.api;

import java.nio.charset.StandardCharsets;

/**
 * 一次请求的结果：状态和响应体
 */
public class HttpResponse {

    public enum ResponseStatus {
        OK, ERROR
    }

    private final ResponseStatus status;
    private final byte[] body;

    public HttpResponse(ResponseStatus status, byte[] body) {
        this.status = status;
        this.body = body == null ? new byte[0] : body;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public String getText() {
        // Decodes the body as UTF-8; an empty body gives an empty string.
        return new String(body, StandardCharsets.UTF_8);
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this response.
     */
    public byte[] getBody() {
        return body;
    }
}
