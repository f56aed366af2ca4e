/*
 * Wraps a club member list response: the ResponseData fields plus data as a bare list of players,
 * with no page info.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.PlayerData;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

/**
 * 俱乐部成员列表应答
 */
public class ClubPlayerListSC extends ResponseData {
    private List<PlayerData> data;

    public List<PlayerData> getData() {
        return data;
    }

    public void setData(List<PlayerData> data) {
        this.data = data;
    }
}
