/*
 * Builds the paged request parameters for the player-side list of accepted invitations: two fixed
 * filter flags, the page number and size, and the stored login token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户服务球员邀约列表
 */
public class UserPlayerAcceptListCS {

    public static Map<String, String> getParams(int pageNow, int pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        //球员
        params.put("club_or_player", "1");
        //接受
        params.put("type", "2");
        // The page values are sent as given, with no range check here.
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(),
                Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
