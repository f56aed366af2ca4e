package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取俱乐部详情
 */
public class ClubDetailCS {
    /**
     * Sends only the club id and the token; clubId is not checked.
     */
    public static Map<String, String> getParams(int clubId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(clubId));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
