/*
 * Stand-in for SmartRefreshLayout 1.1.x's listener.OnLoadMoreListener (com.scwang.smartrefresh):
 * called when a pull up at the end of the content starts a load-more.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
