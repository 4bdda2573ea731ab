/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served here): the layout
 * that its listeners are handed.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /**
     * These methods return nothing in this stub, while the library's RefreshLayout returns a
     * boolean from autoRefresh and the layout itself from the others.
     */
    void autoRefresh();

    void finishRefresh();

    void finishLoadMore();

    void setNoMoreData(boolean noMoreData);
}
