/*
 * Plain string checks: blank means null, or only whitespace once trimmed.
 */
package com.alsabex.frame.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 大陆11位手机号
     */
    public static boolean isMobileNo(String mobile) {
        // matches() needs the whole string to fit, for example "13812345678" passes, while
        // "12812345678" or a ten-digit number fails; null returns false.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
