/*
 * Small string helpers: two-decimal formatting, timestamp file names, a blank check and an
 * 11-digit mobile number pattern.
 */
package com.dravovo.mdroid.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 保留两位小数
     */
    public static String decimalFormat(double value) {
        // Locale.US fixes '.' as the decimal point; 2 gives "2.00" and 3.14159 gives "3.14".
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * 以时间戳生成文件名（不含扩展名）
     */
    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only text and the literal string "null" also count as empty.
        return str == null || str.trim().length() == 0 || str.equals("null");
    }

    /**
     * 手机号校验
     */
    public static boolean isMobile(String str) {
        // Exactly 11 digits: a 1, then 3 to 9, then nine more; 13812345678 matches, 12812345678
        // does not.
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }
}
