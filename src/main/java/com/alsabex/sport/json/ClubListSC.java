/*
 * Wraps a club list response: the ResponseData fields, plus data holding the clubs under club and
 * the page info.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.ClubData;
import com.alsabex.sport.entity.PageData;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

/**
 * 俱乐部列表应答
 */
public class ClubListSC extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating one needs an enclosing ClubListSC instance.
     */
    public class Data {
        private List<ClubData> club;
        private PageData page;

        public List<ClubData> getClub() {
            return club;
        }

        public void setClub(List<ClubData> club) {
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
