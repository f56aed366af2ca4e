/*
 * Callbacks that PullListView invokes for a released pull and for load-more requests.
 */
package com.alsabex.frame.listener;

/**
 * 列表下拉刷新、加载更多监听
 */
public interface OnListViewListener {

    void onRefresh();

    void onLoadMore();
}
