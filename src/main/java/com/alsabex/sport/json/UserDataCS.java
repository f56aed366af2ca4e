/*
 * Builds the profile query's form fields: a single token entry, read from shared preferences
 * through the application instance.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息查询
 */
public class UserDataCS {
    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // If no token is stored and this is null, BaseStringRequest leaves the key out of the
        // body.
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
