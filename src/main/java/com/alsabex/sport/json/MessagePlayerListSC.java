/*
 * Response model for a paged message list. It extends ResponseData and nests a Data object that
 * pairs the MessagePlayerData entries with PageData paging details.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.MessagePlayerData;
import com.alsabex.sport.entity.PageData;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

public class MessagePlayerListSC extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Data is an inner, non-static class, so building one in code needs an enclosing instance, as
     * in sc.new Data().
     */
    public class Data {
        private List<MessagePlayerData> player;
        private PageData page;

        public List<MessagePlayerData> getPlayer() {
            return player;
        }

        public void setPlayer(List<MessagePlayerData> player) {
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
