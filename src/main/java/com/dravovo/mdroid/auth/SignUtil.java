/*
 * Builds a request signature: non-empty parameters other than sign, sorted by key, are joined as
 * key=value pairs with "&", the secret is appended, and the result is MD5 hashed.
 */
package com.dravovo.mdroid.auth;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    private static String charset="utf8";

    public static String getSign(Map<String, Object> paramMap, String secret) {
        if (paramMap == null)
            return null;
        // Copying into a TreeMap sorts keys in natural string order, so {b=2, a=1} always yields
        // "a=1&b=2".
        Map<String, Object> tempMap = new TreeMap<String, Object>(paramMap);
        StringBuilder sBuilder = new StringBuilder();
        tempMap.forEach((key,val)->{
            if (!"sign".equals(key) && !BaseUtils.isEmpty(val)) {
                sBuilder.append(String.format("%s=%s&",key,val));
            }
        });

        // drop the trailing '&' before appending the secret
        String allStr = (sBuilder.length() > 0 ? sBuilder.substring(0, sBuilder.length() - 1) : "") + secret;

        return Md5Util.MD5Encode(allStr,charset);
    }
}
