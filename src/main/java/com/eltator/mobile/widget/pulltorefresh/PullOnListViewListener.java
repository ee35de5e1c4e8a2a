/*
 * Fired when a refresh or load-more begins on a PullListView.
 */
package com.eltator.mobile.widget.pulltorefresh;

/**
 * PullListView的下拉刷新、上拉加载监听
 */
public interface PullOnListViewListener {

    void onRefresh();

    void onLoadMore();
}
