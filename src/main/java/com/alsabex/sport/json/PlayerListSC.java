/*
 * Wraps a player list response: the ResponseData fields, plus data holding the players under
 * player, not club, and the page info.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.PlayerData;
import com.alsabex.sport.entity.PageData;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

/**
 * 球员列表应答
 */
public class PlayerListSC extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating one needs an enclosing PlayerListSC instance.
     */
    public class Data {
        private List<PlayerData> player;
        private PageData page;

        public List<PlayerData> getPlayer() {
            return player;
        }

        public void setPlayer(List<PlayerData> player) {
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
