/*
 * Builds the parameters for a paged, optionally searched club list. It sends the type, paging
 * values, the stored latitude and longitude, and the token; order and search are left out when
 * blank.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 俱乐部列表
 */
public class ClubListCS {
    public static Map<String, String> getParams(String order, int type, String search, int pageNow, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // When order is blank the key is left out of the map entirely, rather than sent as an
        // empty value.
        if (!StringUtils.isBlank(order)) {
            params.put("order", order);
        }
        params.put("type", String.valueOf(type));
        if (!StringUtils.isBlank(search)) {
            // The search text goes under the key name, not search, and it is left out when blank.
            params.put("name", search);
        }
        // Unlike the token lookup, these calls pass an empty-string third argument as the
        // fallback.
        params.put("lat", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_LOCATION_LATITUDE, ""));
        params.put("lng", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_LOCATION_LONGITUDE, ""));
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
