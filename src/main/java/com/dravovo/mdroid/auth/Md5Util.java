/*
 * Hex MD5 digest helper, used by ApiServerUser to derive login passwords.
 */
package com.dravovo.mdroid.auth;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * MD5，小写十六进制
     */
    public static String MD5Encode(String s, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset falls back to UTF-8; an unknown name throws and is wrapped
            // below.
            byte[] bytes = md.digest(s.getBytes(charset == null || charset.isEmpty() ? "UTF-8" : charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes sign-extending, so each byte prints as
                // exactly two lowercase hex digits and the result has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
