/*
 * Wraps the profile response: the ResponseData fields plus one UserData object under data.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.entity.UserData;

/**
 * 个人资料应答
 */
public class UserDataSC extends ResponseData {
    private UserData data;

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
