/*
 * Swipe layout that decides whether a pull may start by finding the list by id anywhere in its
 * subtree, rather than testing only its direct child.
 */
package com.caltebex.network.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * A SwipeRefreshLayout whose list (id android.R.id.list) may sit deeper than its direct child,
 * e.g. beside the list's empty view. The pull starts only when that list is at its top or hidden.
 */
public class ListSwipeRefreshLayout extends SwipeRefreshLayout {

    public ListSwipeRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public boolean canChildScrollUp() {
        View list = findViewById(android.R.id.list);
        if (list == null) {
            return super.canChildScrollUp();
        }
        // A list that is not visible, for example hidden while its empty view shows, counts as
        // unable to scroll, so the pull works on the empty state. The -1 tests scrolling toward
        // the top.
        return list.getVisibility() == View.VISIBLE && ViewCompat.canScrollVertically(list, -1);
    }
}
