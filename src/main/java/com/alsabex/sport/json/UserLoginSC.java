/*
 * Wraps the login response: the ResponseData fields plus a UserLoginData that carries the profile
 * together with the token.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.entity.UserLoginData;

/**
 * 登录应答
 */
public class UserLoginSC extends ResponseData {
    private UserLoginData data;

    public UserLoginData getData() {
        return data;
    }

    public void setData(UserLoginData data) {
        this.data = data;
    }
}
