/*
 * Builds the parameters for a paged list with club_or_player 2 and type 1, the page number and
 * size as decimal strings, and the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 俱乐部发布的约球列表
 */
public class UserClubCreateListCS {
    public static Map<String, String> getParams(int pageNow, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("club_or_player", String.valueOf(2));
        // Changing this to 2 gives exactly the map that UserClubAcceptListCS builds.
        params.put("type", String.valueOf(1));
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
