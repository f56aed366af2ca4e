/*
 * Builds the request parameters for completing a user's profile: the image number, the name and
 * the player number, plus the login token read from shared preferences when the call is made.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户完善信息接口
 */
public class UserDataCompleteCS {

    public static Map<String, String> getParams(int img, String name, String player_num) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("img", String.valueOf(img));
        params.put("name", name);
        params.put("player_num", player_num);
        // The token is looked up on each call, so the map carries whatever value is stored at that
        // moment.
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(),
                Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
