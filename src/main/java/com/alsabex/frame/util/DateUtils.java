/*
 * Formats an epoch-millisecond time with a new SimpleDateFormat on each call, in the default
 * locale and time zone.
 */
package com.alsabex.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    public static String getStringByFormat(long milliseconds, String format) {
        return new SimpleDateFormat(format).format(new Date(milliseconds));
    }
}
