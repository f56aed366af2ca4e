/*
 * Response model for a paged player list. It extends ResponseData, and its data field holds a
 * nested Data object that pairs the AcceptPlayer entries with PageData paging details.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.AcceptPlayer;
import com.alsabex.sport.entity.PageData;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

public class AcceptPlayerListSC extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is an inner, non-static class, so code that builds one by hand needs an enclosing
     * instance, as in sc.new Data().
     */
    public class Data {
        private List<AcceptPlayer> player;
        private PageData page;

        public List<AcceptPlayer> getPlayer() {
            return player;
        }

        public void setPlayer(List<AcceptPlayer> player) {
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
