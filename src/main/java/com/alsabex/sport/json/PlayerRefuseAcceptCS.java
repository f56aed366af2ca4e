/*
 * Builds the parameters for answering one entry by id, using club_or_player 1, type 2 and status
 * 2, together with the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 拒绝接受约球
 */
public class PlayerRefuseAcceptCS {
    public static Map<String, String> getParams(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("club_or_player", String.valueOf(1));
        params.put("type", String.valueOf(2));
        // PlayerAgreeAcceptCS sends status 1 with otherwise identical keys.
        params.put("status", String.valueOf(2));
        params.put("id", String.valueOf(id));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
