/*
 * Wraps the list of the user's own clubs: the ResponseData fields, plus data holding the clubs and
 * the page info.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.ClubData;
import com.alsabex.sport.entity.PageData;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

/**
 * 我的俱乐部列表应答
 */
public class UserClubListSC extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * As in PlayerClubListSC, the list sits under data.data rather than data.club. Data needs an
     * enclosing instance.
     */
    public class Data {
        private List<ClubData> data;
        private PageData page;

        public List<ClubData> getData() {
            return data;
        }

        public void setData(List<ClubData> data) {
            this.data = data;
        }

        public PageData getPage() {
            return page;
        }

        public void setPage(PageData page) {
            this.page = page;
        }
    }
}
