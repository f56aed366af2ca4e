/*
 * Builds the parameters for answering one entry by id, using club_or_player 2, type 2 and status
 * 1, together with the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 同意接受约球
 */
public class ClubAgreeAcceptCS {
    public static Map<String, String> getParams(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("club_or_player", String.valueOf(2));
        params.put("type", String.valueOf(2));
        // ClubRefuseAcceptCS sends identical keys but with status 2, so this value is the only
        // difference between the two requests.
        params.put("status", String.valueOf(1));
        params.put("id", String.valueOf(id));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
