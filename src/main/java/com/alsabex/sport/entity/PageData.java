/*
 * Paging info holding the current page number and the total count of items, not of pages.
 */
package com.alsabex.sport.entity;

/**
 * 分页信息
 */
public class PageData {

    private int pageNow;//当前页
    private int count;//总条数

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
