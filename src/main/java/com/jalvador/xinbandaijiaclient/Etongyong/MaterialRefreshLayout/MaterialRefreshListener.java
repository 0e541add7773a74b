/*
 * Callbacks from MaterialRefreshLayout. onRefresh runs after a pull-down is released past the
 * threshold, onRefreshLoadMore after a pull-up, and onfinish each time a running operation is
 * finished.
 */
package com.jalvador.xinbandaijiaclient.Etongyong.MaterialRefreshLayout;

/**
 * MaterialRefreshLayout 的回调：下拉刷新、上拉加载更多，以及刷新结束。
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public abstract void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);

    public abstract void onfinish();
}
