/*
 * Single-method callback that HttpClient calls with the response to a request.
 */
package com.welvovio.mobius.api;

public interface ResponseCallback {
    void onResponse(HttpResponse response);
}
