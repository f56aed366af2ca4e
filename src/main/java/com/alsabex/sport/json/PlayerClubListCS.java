/*
 * Builds the parameters for a paged list tied to a given player: the player id, field "club",
 * paging values and the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户加入的俱乐部列表
 */
public class PlayerClubListCS {
    public static Map<String, String> getParams(int playerId, int pageNow, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // The player id is an explicit argument here, while UserClubListCS sends the same field
        // without any id.
        params.put("id", String.valueOf(playerId));
        params.put("field", "club");
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
