/*
 * Static Android helpers: one reads the display metrics from a context's resources, the other
 * hides the soft keyboard.
 */
package com.alsabex.frame.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 应用工具类
 */
public class AppUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Hides the keyboard for whichever window the given view is attached to, found through its
     * window token; flags 0 adds no extra hide conditions.
     */
    public static void closeSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
