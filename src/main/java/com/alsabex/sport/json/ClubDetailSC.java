/*
 * Response model that adds a data field holding one ClubDetail to what ResponseData carries.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.ClubDetail;
import com.alsabex.sport.entity.ResponseData;

public class ClubDetailSC extends ResponseData {
    private ClubDetail data;

    public ClubDetail getData() {
        return data;
    }

    public void setData(ClubDetail data) {
        this.data = data;
    }
}
