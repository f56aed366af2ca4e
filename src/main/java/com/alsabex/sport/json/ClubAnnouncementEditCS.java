/*
 * Builds the parameters for updating a club announcement: the club id as a decimal string, the
 * announcement text and the stored token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑俱乐部公告
 */
public class ClubAnnouncementEditCS {
    public static Map<String, String> getParams(int clubID, String announcement) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(clubID));
        // The text is sent unchecked and untrimmed; a null announcement becomes a null map value,
        // which HashMap allows.
        params.put("announcement", announcement);
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
