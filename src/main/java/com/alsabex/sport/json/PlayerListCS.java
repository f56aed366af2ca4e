/*
 * Builds the parameters for a paged list: the type, paging values and the stored token, plus an
 * order key when order is not blank.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人约球列表
 */
public class PlayerListCS {
    public static Map<String, String> getParams(String order, int type, int pageNow, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // When order is blank the key is omitted entirely. There is no search or location key,
        // unlike ClubListCS.
        if (!StringUtils.isBlank(order)) {
            params.put("order", order);
        }
        params.put("type", String.valueOf(type));
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
