/*
 * Stand-in for SmartRefreshLayout 1.1.x's api.RefreshFooter (com.scwang.smartrefresh): the view shown
 * below the content while it is pulled up and while it loads more.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
