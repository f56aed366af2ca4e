/*
 * Converts dp to pixels by density and adds 0.5 so that a later int cast rounds: 10 dp at density
 * 2.75 gives 27.5 + 0.5 = 28.
 */
package com.alsabex.frame.util;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class UnitUtils {

    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5F;
    }
}
