/*
 * Response model for the user image list; status and message come from ResponseData, and data
 * holds the parsed UserImage entries.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.entity.UserImage;

import java.util.List;

/**
 * 用户头像列表接口
 */
public class UserImageListSC extends ResponseData {

    private List<UserImage> data;

    public List<UserImage> getData() {
        return data;
    }

    public void setData(List<UserImage> data) {
        this.data = data;
    }
}
