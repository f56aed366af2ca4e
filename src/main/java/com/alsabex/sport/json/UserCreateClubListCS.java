/*
 * Builds the parameters for a paged list with field "club" and an is_mycreate flag of 1, plus
 * paging values and the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取我创建的俱乐部列表
 */
public class UserCreateClubListCS {
    public static Map<String, String> getParams(int pageNow, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("field", "club");
        // This flag is the only key that separates this request from UserClubListCS.
        params.put("is_mycreate", String.valueOf(1));
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
