/*
 * Wraps the list of club challenges the user accepted: the ResponseData fields, plus data holding
 * UserClubAcceptData items under club and the page info.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.UserClubAcceptData;
import com.alsabex.sport.entity.PageData;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

/**
 * 我应战的俱乐部约战列表应答
 */
public class UserClubAcceptListSC extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating one needs an enclosing UserClubAcceptListSC
     * instance.
     */
    public class Data {
        private List<UserClubAcceptData> club;
        private PageData page;

        public List<UserClubAcceptData> getClub() {
            return club;
        }

        public void setClub(List<UserClubAcceptData> club) {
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
