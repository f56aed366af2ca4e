/*
 * Wraps the response listing club challenges that are open to accept: the ResponseData fields,
 * plus data holding the club list and its page info.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.AcceptClub;
import com.alsabex.sport.entity.PageData;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

/**
 * 可应战的俱乐部约战列表应答
 */
public class AcceptClubListSC extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating one needs an enclosing AcceptClubListSC
     * instance.
     */
    public class Data {
        private List<AcceptClub> club;
        private PageData page;

        public List<AcceptClub> getClub() {
            return club;
        }

        public void setClub(List<AcceptClub> club) {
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
