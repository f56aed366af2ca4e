/*
 * Builds the login form fields: the phone number and the verification code, each under its own key
 * in a new map.
 */
package com.alsabex.sport.json;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 */
public class UserLoginCS {
    public static Map<String, String> getParams(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return params;
    }
}
