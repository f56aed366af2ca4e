/*
 * Builds the parameters for creating a club entry with club_or_player 2 and type 1. It sends the
 * club id, a time converted by dividing by 1000, the course and pay strings, and the token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建俱乐部约球
 */
public class CreateClubPlayCS {
    public static Map<String, String> getParams(int clubId, long time, String course, String pay) {
        Map<String, String> params = new HashMap<>();
        params.put("club_or_player", String.valueOf(2));
        params.put("type", String.valueOf(1));
        params.put("id", String.valueOf(clubId));
        // Integer division truncates, so 1500000000999 becomes "1500000000" and the remainder is
        // dropped.
        params.put("destine_time", String.valueOf(time / 1000));
        params.put("course", course);
        params.put("pay", pay);
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
