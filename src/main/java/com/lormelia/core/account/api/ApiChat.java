/*
 * Holds the application key and endpoint URL constants for a chat API.
 */
package com.lormelia.core.account.api;

public class ApiChat {

    public static final String appkey = "YOUR_TURING_API_KEY";
    public static final String url = "http://api.turingos.cn/turingos/api/v2";

}
