/*
 * Builds the parameters for removing a member, using club_or_player 2 and type 5 plus the club id,
 * the player id and the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 踢出俱乐部成员
 */
public class ClubKickPlayerCS {
    public static Map<String, String> getParams(int clubId, int playerId) {
        Map<String, String> params = new HashMap<>();
        params.put("club_or_player", String.valueOf(2));
        params.put("type", String.valueOf(5));
        // Here the club goes under club_id and the player under id, while the single-id requests
        // put the club under id.
        params.put("club_id", String.valueOf(clubId));
        params.put("id", String.valueOf(playerId));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
