/*
 * Null-or-empty check that works on any object through its toString.
 */
package com.dravovo.mdroid.auth;

public class BaseUtils {

    /**
     * null 或空字符串
     */
    public static boolean isEmpty(Object o) {
        return o == null || o.toString().isEmpty();
    }
}
