package com.caltebex.network.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * This class enables basic functionality for showing and managing an endless list with swipe to refresh functionality.
 *
 * @param <T> the type of data contained in the loader.
 */
public abstract class RefreshableEndlessMultiStateAbsListFragment<T> extends EndlessMultiStateAbsListFragment<T> {

    protected RefreshableEndlessMultiStateAbsListFragment() {
    }

    @Override
    protected boolean supportSwipeToRefreshLayout() {
        // This turns on the swipe layout for every endless list subclass.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        // When the menu is recreated, the refresh indicator is set again from the loading state.
        // This only happens if the layout exists.
        if (swipeRefreshLayout != null)
            setRefreshForSwipeRefreshLayout(isLoading());
    }

    /**
     * A Refreshable Endless MultiStateFragment shown as a header grid view.
     *
     * @param <T> the type of data contained in the loader.
     */
    public static abstract class HeaderGridViewRefreshableEndlessMultiStateFragment<T> extends RefreshableEndlessMultiStateAbsListFragment<T> {
        /**
         * The nested variants only fix the list type and stay abstract, so subclasses still supply
         * the loader and the adapter.
         */
        protected HeaderGridViewRefreshableEndlessMultiStateFragment() {
        }

        @Override
        protected LIST_TYPE getListType() {
            return LIST_TYPE.HEADER_GRID_VIEW;
        }
    }

    /**
     * A Refreshable Endless MultiStateFragment shown as a list view.
     *
     * @param <T> the type of data contained in the loader.
     */
    public static abstract class ListRefreshableEndlessMultiStateFragment<T> extends RefreshableEndlessMultiStateAbsListFragment<T> {
        protected ListRefreshableEndlessMultiStateFragment() {
        }

        @Override
        protected LIST_TYPE getListType() {
            return LIST_TYPE.LIST_VIEW;
        }
    }

    /**
     * A Refreshable Endless MultiStateFragment shown as a grid view.
     *
     * @param <T> the type of data contained in the loader.
     */
    public static abstract class GridRefreshableEndlessMultiStateFragment<T> extends RefreshableEndlessMultiStateAbsListFragment<T> {
        protected GridRefreshableEndlessMultiStateFragment() {
        }

        @Override
        protected LIST_TYPE getListType() {
            return LIST_TYPE.GRID_VIEW;
        }
    }

}
