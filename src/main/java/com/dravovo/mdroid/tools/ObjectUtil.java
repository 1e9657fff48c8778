/*
 * Counts null, zero-length text and empty collections or maps as empty. Any other object, arrays
 * included, counts as not empty.
 */
package com.dravovo.mdroid.tools;

import java.util.Collection;
import java.util.Map;

/**
 * 对象判空
 */
public class ObjectUtil {

    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() > 0;
        }
        if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        }
        return true;
    }
}
