/*
 * Stand-in for SmartRefreshLayout 1.1.x's api.DefaultRefreshFooterCreator (com.scwang.smartrefresh):
 * makes the footer of every SmartRefreshLayout that has none of its own.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshFooterCreator {
    @NonNull
    RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout);
}
