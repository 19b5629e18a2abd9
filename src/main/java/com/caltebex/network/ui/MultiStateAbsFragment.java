/*
 * Supplies the content of a MultiStateFragment as a list or grid built in code rather than
 * inflated from a layout. onCreateMainView wraps the list and an optional empty view in a frame,
 * and the parent then places that frame under its loading and error states. The list is held only
 * between onCreateMainView and onDestroyView, so getAbsListView and setListAdapter work only while
 * the view exists. Swipe to refresh is routed through supportSwipeToRefreshLayout, and item clicks
 * through onAbsListItemClick.
 */
package com.caltebex.network.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A {@link MultiStateFragment} whose content is a list or a grid, with the view of
 * {@link #getEmptyView(ViewGroup)} shown while the list is empty.
 */
public abstract class MultiStateAbsFragment extends MultiStateFragment {

    /**
     * HEADER_GRID_VIEW gets the same plain GridView as GRID_VIEW; only LIST_VIEW selects a
     * ListView.
     */
    public enum LIST_TYPE {LIST_VIEW, GRID_VIEW, HEADER_GRID_VIEW}

    private AbsListView absListView;

    protected abstract LIST_TYPE getListType();

    /**
     * @return the view shown while the list is empty, or null for none.
     */
    protected View getEmptyView(ViewGroup parent) {
        return null;
    }

    protected boolean supportSwipeToRefreshLayout() {
        return false;
    }

    @Override
    protected boolean supportSwipeToRefresh() {
        return supportSwipeToRefreshLayout();
    }

    /**
     * The content is built here, so no layout is needed.
     */
    @Override
    protected int getMainViewLayoutId() {
        // The 0 is never inflated, because onCreateMainView below is overridden and builds the
        // view in code.
        return 0;
    }

    @Override
    protected View onCreateMainView(LayoutInflater inflater, ViewGroup container) {
        FrameLayout frame = new FrameLayout(getActivity());
        absListView = getListType() == LIST_TYPE.LIST_VIEW ? new ListView(getActivity()) : new GridView(getActivity());
        // ListSwipeRefreshLayout looks up android.R.id.list to decide whether the list can still
        // scroll up, so swipe to refresh depends on this id.
        absListView.setId(android.R.id.list);
        absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAbsListItemClick((AbsListView) parent, view, position, id);
            }
        });
        frame.addView(absListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The frame is passed as parent so a subclass can inflate against it. The empty view is
        // added after the list, so it draws above it, and setEmptyView then switches between the
        // two as the adapter fills or empties.
        View emptyView = getEmptyView(frame);
        if (emptyView != null) {
            frame.addView(emptyView);
            absListView.setEmptyView(emptyView);
        }
        return frame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view hierarchy; a setListAdapter call after this throws
        // NullPointerException.
        absListView = null;
    }

    public AbsListView getAbsListView() {
        return absListView;
    }

    public void setListAdapter(ListAdapter adapter) {
        absListView.setAdapter(adapter);
    }

    /**
     * Called when an item of the list is clicked.
     */
    public void onAbsListItemClick(AbsListView l, View v, int position, long id) {
    }
}
