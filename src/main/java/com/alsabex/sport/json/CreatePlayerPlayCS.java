/*
 * Builds the parameters for creating a player entry with club_or_player 1 and type 1. It sends the
 * ball type, a time divided by 1000, course, pay and the token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建个人约球
 */
public class CreatePlayerPlayCS {
    public static Map<String, String> getParams(int ballType, long time, String course, String pay) {
        Map<String, String> params = new HashMap<>();
        params.put("club_or_player", String.valueOf(1));
        params.put("type", String.valueOf(1));
        // Here the ball type goes under ball_id, whereas CreateClubPlayCS sends a club id under
        // id.
        params.put("ball_id", String.valueOf(ballType));
        // As in CreateClubPlayCS, 1500000000999 is sent as "1500000000" because the division
        // truncates.
        params.put("destine_time", String.valueOf(time / 1000));
        params.put("course", course);
        params.put("pay", pay);
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
