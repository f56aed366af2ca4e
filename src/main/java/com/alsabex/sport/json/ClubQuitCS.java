/*
 * Builds the parameters for a request on one club by id, using club_or_player 1 and type 4 plus
 * the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出俱乐部
 */
public class ClubQuitCS {
    public static Map<String, String> getParams(int clubId) {
        Map<String, String> params = new HashMap<>();
        params.put("club_or_player", String.valueOf(1));
        // ClubJoinCS is identical except for type 3, so this code is the only difference between
        // the two requests.
        params.put("type", String.valueOf(4));
        params.put("id", String.valueOf(clubId));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
