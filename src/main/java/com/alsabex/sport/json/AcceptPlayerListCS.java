/*
 * Builds the request parameters for a paged list filtered by ball type. It uses club_or_player 1,
 * decimal-string paging values and the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取接受约球的用户列表
 */
public class AcceptPlayerListCS {
    public static Map<String, String> getParams(int ballType, int pageNow, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // This is the only key whose value differs from AcceptClubListCS, which sends 2 here.
        params.put("club_or_player", String.valueOf(1));
        params.put("ball_id", String.valueOf(ballType));
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
