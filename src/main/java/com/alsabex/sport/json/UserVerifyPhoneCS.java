/*
 * Builds the form fields for requesting a verification code: a new map holding only the phone
 * number.
 */
package com.alsabex.sport.json;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取短信验证码
 */
public class UserVerifyPhoneCS {
    public static Map<String, String> getParams(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        return params;
    }
}
