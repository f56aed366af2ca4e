/*
 * Builds the form parameters for creating a club. Ints become decimal strings, strings pass
 * through unchanged, and the list of times is flattened into one string; the stored token is added
 * last.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 俱乐部创建
 */
public class ClubCreateCS {
    public static Map<String, String> getParams(String name, int type, int imgId, String addr, List<Integer> times, String require, String rule) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("type", String.valueOf(type));
        params.put("img", String.valueOf(imgId));
        params.put("address", addr);
        // The list is serialized with toString, so an ArrayList of 1 and 3 becomes "[1, 3]". A
        // null times list throws NullPointerException at this line.
        params.put("status_time", times.toString());
        params.put("ask", require);
        params.put("rules", rule);
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
