/*
 * Wraps the verification-code response. The code arrives as a top-level phoneCode string beside
 * the ResponseData fields, not under data.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.ResponseData;

/**
 * 获取验证码应答
 */
public class UserVerifyPhoneSC extends ResponseData {
    private String phoneCode;

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
