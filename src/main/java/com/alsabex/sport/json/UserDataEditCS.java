/*
 * Builds the request parameters for editing a user's profile, copying each editable field of the
 * given UserData into a string map and adding the stored login token.
 */
package com.alsabex.sport.json;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;
import com.alsabex.sport.entity.UserData;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户修改信息接口
 */
public class UserDataEditCS {

    public static Map<String, String> getParams(int img, UserData userData) {
        Map<String, String> params = new HashMap<String, String>();
        // The image key is added only for a positive number, so passing 0 or a negative value
        // leaves "img" out of the map entirely instead of sending it.
        if (img > 0) {
            params.put("img", String.valueOf(img));
        }
        // HashMap accepts null values, so an unset field on userData is put into the map as null
        // and is not skipped.
        params.put("name", userData.getName());
        params.put("player_num", userData.getPlayer_num());
        params.put("sex", String.valueOf(userData.getSex()));
        params.put("address", userData.getAddress());
        params.put("birthday", String.valueOf(userData.getBirthday()));
        params.put("point", userData.getPoint());
        params.put("be_good_at", userData.getBe_good_at());
        params.put("career", userData.getCareer());
        params.put("token", SharedPreferencesUtils.getString(LoveSportApplication.getInstance(),
                Constants.SHARE_KEY_TOKEN));
        return params;
    }
}
