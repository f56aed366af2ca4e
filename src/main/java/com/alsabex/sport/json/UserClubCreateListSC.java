/*
 * Wraps the list of club challenges the user started: the ResponseData fields, plus data holding
 * UserClubCreateData items under club and the page info.
 */
package com.alsabex.sport.json;

import com.alsabex.sport.entity.UserClubCreateData;
import com.alsabex.sport.entity.PageData;
import com.alsabex.sport.entity.ResponseData;

import java.util.List;

/**
 * 我发起的俱乐部约战列表应答
 */
public class UserClubCreateListSC extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating one needs an enclosing UserClubCreateListSC
     * instance.
     */
    public class Data {
        private List<UserClubCreateData> club;
        private PageData page;

        public List<UserClubCreateData> getClub() {
            return club;
        }

        public void setClub(List<UserClubCreateData> club) {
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
