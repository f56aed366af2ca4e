/*
 * Builds the parameters for a request on one club by id, using club_or_player 1 and type 3 plus
 * the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 加入俱乐部
 */
public class ClubJoinCS {
    public static Map<String, String> getParams(int clubId) {
        Map<String, String> params = new HashMap<>();
        params.put("club_or_player", String.valueOf(1));
        // ClubQuitCS has the same shape with type 4, so the type code alone tells the two requests
        // apart.
        params.put("type", String.valueOf(3));
        params.put("id", String.valueOf(clubId));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
