/*
 * Builds the parameters for acting on one entry by id. It uses club_or_player 1 and type 2
 * together with the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 接受用户约球
 */
public class AcceptPlayerPlayCS {
    public static Map<String, String> getParams(int acceptId) {
        Map<String, String> params = new HashMap<>();
        // The club_or_player value of 1 is what separates this request from AcceptClubPlayCS,
        // whose keys and type match.
        params.put("club_or_player", String.valueOf(1));
        params.put("type", String.valueOf(2));
        params.put("id", String.valueOf(acceptId));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
