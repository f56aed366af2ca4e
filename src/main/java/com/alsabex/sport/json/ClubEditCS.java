/*
 * Builds the parameters for editing a club. The keys and conversions match ClubCreateCS, with the
 * club id added under id.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑俱乐部信息
 */
public class ClubEditCS {
    public static Map<String, String> getParams(int clubId, String name, int type, int imgId, String addr, List<Integer> times, String require, String rule) {
        Map<String, String> params = new HashMap<>();
        // The id key is the only thing that separates this map from the one ClubCreateCS builds.
        params.put("id", String.valueOf(clubId));
        params.put("name", name);
        params.put("type", String.valueOf(type));
        params.put("img", String.valueOf(imgId));
        params.put("address", addr);
        // As in ClubCreateCS, an ArrayList of 2 and 5 is sent as "[2, 5]", and a null list throws
        // NullPointerException.
        params.put("status_time", times.toString());
        params.put("ask", require);
        params.put("rules", rule);
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
