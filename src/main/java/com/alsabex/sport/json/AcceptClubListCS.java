/*
 * Builds the request parameters for a paged list filtered by ball type. It sets club_or_player to
 * the fixed code 2, turns each int into its decimal string, and adds the token read from shared
 * preferences.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 接受约球的俱乐部列表
 */
public class AcceptClubListCS {
    public static Map<String, String> getParams(int ballType, int pageNow, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // AcceptPlayerListCS sends the same keys with club_or_player set to 1 instead.
        params.put("club_or_player", String.valueOf(2));
        params.put("ball_id", String.valueOf(ballType));
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
