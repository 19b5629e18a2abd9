package com.caltebex.network.ui;

/**
 * This class enables support for refreshing the current page by swiping down.
 * <p/>
 * It is extending the functionality of {@link com.caltebex.network.ui.MultiStateFragment}.
 * <p/>
 * For more details, check documentation for {@link com.caltebex.network.ui.MultiStateFragment}
 * <p/>
 */
public abstract class RefreshableMultiStateFragment extends MultiStateFragment {
    @Override
    protected boolean supportSwipeToRefresh() {
        // Returning true gives every subclass swipe-down refresh of the current page.
        return true;
    }

}
