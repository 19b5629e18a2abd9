/*
 * Builds a frame that stacks the content, a loading view and an error view, and keeps exactly one
 * of them visible through showState. onCreateView gets the content from onCreateMainView, may wrap
 * it in a ListSwipeRefreshLayout, and then adds the two state layouts above it. The retry button
 * switches to loading before it calls onRetry. The view fields exist only between onCreateView and
 * onDestroyView; outside that window the show methods change nothing.
 */
package com.caltebex.network.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltebex.network.R;
import com.caltebex.network.ui.widget.ListSwipeRefreshLayout;
import com.caltebex.network.util.StringUtils;

/**
 * A fragment that shows one of three states: loading, an error with a retry button, or its
 * content (the layout of {@link #getMainViewLayoutId()}). The content may be refreshed by swiping
 * down when {@link #supportSwipeToRefresh()} says so.
 */
public abstract class MultiStateFragment extends Fragment {

    private View loadingView;
    private View errorView;
    private TextView errorText;
    private View contentView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * @return the layout of the content.
     */
    protected abstract int getMainViewLayoutId();

    protected View onCreateMainView(LayoutInflater inflater, ViewGroup container) {
        // Default content: inflated from getMainViewLayoutId with the root frame as parent for its
        // layout params but not attached, because onCreateView adds it itself, directly or inside
        // the swipe layout.
        return inflater.inflate(getMainViewLayoutId(), container, false);
    }

    protected boolean supportSwipeToRefresh() {
        return false;
    }

    /**
     * Called when the user swipes down to refresh the content.
     */
    protected void onSwipeRefresh() {
    }

    /**
     * Called when the user taps retry on the error state, which then shows loading.
     */
    protected void onRetry() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        View mainView = onCreateMainView(inflater, root);
        if (supportSwipeToRefresh()) {
            // ListSwipeRefreshLayout rather than the plain class, so the pull is blocked while a
            // list with id android.R.id.list inside the content can still scroll up.
            swipeRefreshLayout = new ListSwipeRefreshLayout(getActivity());
            swipeRefreshLayout.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onSwipeRefresh();
                }
            });
            contentView = swipeRefreshLayout;
        } else {
            // Cleared explicitly so that a view rebuilt without swipe support holds no earlier
            // swipe layout for setRefreshForSwipeRefreshLayout to drive.
            swipeRefreshLayout = null;
            contentView = mainView;
        }
        // The order of addView sets the drawing order: content at the bottom, then loading, then
        // error on top. Only visibility decides which one is seen.
        root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = inflater.inflate(R.layout.network_state_loading, root, false);
        root.addView(loadingView);
        errorView = inflater.inflate(R.layout.network_state_error, root, false);
        errorText = (TextView) errorView.findViewById(R.id.network_error_text);
        errorView.findViewById(R.id.network_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before onRetry, so loaders that report back at once can still
                // replace it with the content or the error.
                showLoadingUI(true);
                onRetry();
            }
        });
        root.addView(errorView);
        // A new view starts on the content; subclasses call showLoadingUI when they begin loading.
        showState(contentView);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadingView = null;
        errorView = null;
        errorText = null;
        contentView = null;
        swipeRefreshLayout = null;
    }

    private void showState(View shown) {
        // contentView is null before onCreateView and after onDestroyView. Checking it alone is
        // enough because all the view fields are set and cleared together.
        if (contentView == null) {
            return;
        }
        // Views are compared by identity, so an argument that is none of the three hides all of
        // them. showLoadingUI(false) passes contentView and so shows the content.
        contentView.setVisibility(shown == contentView ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
    }

    /**
     * @param show true shows the loading state, false the content.
     */
    public void showLoadingUI(boolean show) {
        showState(show ? loadingView : contentView);
    }

    public void showContentUI() {
        showState(contentView);
    }

    /**
     * Shows the error state with the given message, or a general one when it is blank.
     */
    public void showErrorUI(String message) {
        if (errorText != null) {
            // Example: null, "" and "   " all fall back to the network_error_message string; any
            // other text is shown as given.
            errorText.setText(StringUtils.isBlank(message) ? getString(R.string.network_error_message) : message);
        }
        showState(errorView);
    }

    /**
     * @return the swipe layout around the content, or null without swipe to refresh.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setRefreshForSwipeRefreshLayout(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            // Does nothing when swipe to refresh is off, so callers need not check
            // supportSwipeToRefresh first.
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }
}
