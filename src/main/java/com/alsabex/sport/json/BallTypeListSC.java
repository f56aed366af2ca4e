/*
 * Response model that adds a data field holding a list of BallType entries to what ResponseData
 * carries.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

public class BallTypeListSC extends ResponseData {
    private List<BallType> data;

    public List<BallType> getData() {
        return data;
    }

    public void setData(List<BallType> data) {
        this.data = data;
    }
}
