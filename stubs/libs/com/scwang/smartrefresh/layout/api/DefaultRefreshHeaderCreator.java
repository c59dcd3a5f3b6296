/*
 * Stand-in for SmartRefreshLayout 1.1.x's api.DefaultRefreshHeaderCreator (com.scwang.smartrefresh):
 * makes the header of every SmartRefreshLayout that has none of its own.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshHeaderCreator {
    @NonNull
    RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
