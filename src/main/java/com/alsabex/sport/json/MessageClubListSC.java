/*
 * Wraps a club message list response: the ResponseData fields, plus data holding the messages
 * under club and the page info.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.MessageClubData;
import com.alsabex.sport.entity.PageData;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

/**
 * 俱乐部消息列表应答
 */
public class MessageClubListSC extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating one needs an enclosing MessageClubListSC
     * instance.
     */
    public class Data {
        private List<MessageClubData> club;
        private PageData page;

        public List<MessageClubData> getClub() {
            return club;
        }

        public void setClub(List<MessageClubData> club) {
            this.club = club;
        }

        public PageData getPage() {
            return page;
        }

        public void setPage(PageData page) {
            this.page = page;
        }
    }
}
