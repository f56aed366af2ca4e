/*
 * Response model that adds a data field holding a list of ClubImage entries to what ResponseData
 * carries.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.ClubImage;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

public class ClubImageListSC extends ResponseData {
    private List<ClubImage> data;

    public List<ClubImage> getData() {
        return data;
    }

    public void setData(List<ClubImage> data) {
        this.data = data;
    }
}
