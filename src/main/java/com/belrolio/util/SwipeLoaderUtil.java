/*
 * Both methods are null-checked calls to setRefreshing; calling one twice sets the same state
 * again, and passing null is a no-op.
 */
package com.belrolio.util;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Shows and hides the pull-to-refresh spinner; a missing layout is ignored.
 */
public class SwipeLoaderUtil {

    private SwipeLoaderUtil() {}

    public static void safeShowLoader(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public static void safeHideLoader(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
