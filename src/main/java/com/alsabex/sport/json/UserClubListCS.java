/*
 * Builds the parameters for a paged list with field "club", decimal-string paging values and the
 * stored token, without any id.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的俱乐部列表
 */
public class UserClubListCS {
    public static Map<String, String> getParams(int pageNow, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // UserCreateClubListCS adds is_mycreate 1 to these same keys, and PlayerClubListCS adds an
        // explicit id.
        params.put("field", "club");
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
