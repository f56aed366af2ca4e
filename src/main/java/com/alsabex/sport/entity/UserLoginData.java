/*
 * Adds the login token to the user profile, so one serializable object carries both.
 */
package com.alsabex.sport.entity;

/**
 * 登录用户
 */
public class UserLoginData extends UserData {

    private static final long serialVersionUID = 1L;

    private String token;//登录凭证

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
