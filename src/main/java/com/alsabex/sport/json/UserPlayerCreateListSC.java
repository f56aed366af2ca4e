/*
 * Response model for the created-invitation player list: status and message come from
 * ResponseData, and the nested Data holds one page of UserPlayerCreateData under player, plus the
 * PageData for that page.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.PageData;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.entity.UserPlayerCreateData;

import java.util.List;

/**
 * 用户服务球员创建列表
 */
public class UserPlayerCreateListSC extends ResponseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing
     * UserPlayerCreateListSC.
     */
    public class Data {
        private List<UserPlayerCreateData> player;
        private PageData page;

        public List<UserPlayerCreateData> getPlayer() {
            return player;
        }

        public void setPlayer(List<UserPlayerCreateData> player) {
            this.player = player;
        }

        public PageData getPage() {
            return page;
        }

        public void setPage(PageData page) {
            this.page = page;
        }
    }
}
