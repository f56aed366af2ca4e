/*
 * Reports whether the device runs API level 16 (Jelly Bean) or newer.
 */
package com.alsabex.sport.utils;

import android.os.Build;

/**
 * 系统版本工具类
 */
public class VersionUtils {

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
