/*
 * Reads, writes and removes string values in one private SharedPreferences file named by NAME,
 * which every caller shares.
 */
package com.alsabex.frame.util;

import android.content.Context;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtils {

    private static final String NAME = "share_data";

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously on the calling thread before it returns, and remove() does
        // the same.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
