/*
 * Wraps a single player's profile response: the ResponseData fields plus one UserData object under
 * data.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.entity.UserData;

/**
 * 球员资料应答
 */
public class PlayerDetailSC extends ResponseData {
    private UserData data;

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
