/*
 * Builds the parameters for fetching one player by id: the id as a decimal string plus the stored
 * token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户详情
 */
public class PlayerDetailCS {
    public static Map<String, String> getParams(int playerID) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(playerID));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
