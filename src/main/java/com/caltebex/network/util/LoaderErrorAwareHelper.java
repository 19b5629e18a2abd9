/*
 * Ties a fragment's loaders to its loading, error and content states. Each finished loader reports
 * through updateSingleLoaderStatus, which records its outcome in the fragment's shared
 * SparseBooleanArray and changes the state only once every id in getLoaderIds has an entry.
 * retryFailedLoaders deletes the failed entries before it restarts those loaders, so the fragment
 * then waits for them again.
 */
package com.caltebex.network.util;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;

import com.caltebex.network.loader.ErrorAwareLoader;

/**
 * Decides the state a fragment shows from the outcome of its loaders: loading until every loader
 * has finished, then the error of the first failed loader, else the content.
 */
public class LoaderErrorAwareHelper {

    /**
     * A multi-state fragment fed by the loaders of {@link #getLoaderIds()}.
     */
    public interface LoaderErrorAwareFragment {
        int[] getLoaderIds();

        LoaderManager getLoaderManager();

        /**
         * @return for each finished loader id, whether it failed.
         */
        SparseBooleanArray getLoadersState();

        void showLoadingUI(boolean show);

        void showContentUI();

        void showErrorUI(String message);

        void setRefreshForSwipeRefreshLayout(boolean refreshing);
    }

    public static void updateSingleLoaderStatus(LoaderErrorAwareFragment fragment, ErrorAwareLoader loader) {
        updateSingleLoaderStatus(fragment, loader, false);
    }

    /**
     * Records the outcome of the loader that just finished and shows the state of all of them.
     *
     * @param stopSwipeRefresh true also stops the swipe-to-refresh indicator.
     */
    public static void updateSingleLoaderStatus(LoaderErrorAwareFragment fragment, ErrorAwareLoader loader, boolean stopSwipeRefresh) {
        if (stopSwipeRefresh) {
            fragment.setRefreshForSwipeRefreshLayout(false);
        }
        // A loader that is still running leaves the map unchanged, so a partial result never marks
        // it finished.
        if (loader.isLoading()) {
            return;
        }
        SparseBooleanArray state = fragment.getLoadersState();
        state.put(loader.getLoaderId(), loader.containsError());
        ErrorAwareLoader failed = null;
        // Ids are checked in getLoaderIds order. With ids {1, 2} and both failed, loader 1
        // supplies the message; if id 2 has no entry yet, the method returns and the state stays
        // as it is.
        for (int id : fragment.getLoaderIds()) {
            if (state.indexOfKey(id) < 0) {
                // This loader has not finished yet; it reports when it does.
                return;
            }
            if (failed == null && state.get(id)) {
                // The message comes from the first failed id whose loader the manager holds as an
                // ErrorAwareLoader.
                failed = getLoader(fragment, id);
            }
        }
        if (failed != null) {
            fragment.showErrorUI(failed.getErrorMessage());
        } else {
            fragment.showContentUI();
        }
    }

    /**
     * Runs the failed loaders again.
     */
    public static void retryFailedLoaders(LoaderErrorAwareFragment fragment) {
        SparseBooleanArray state = fragment.getLoadersState();
        for (int id : fragment.getLoaderIds()) {
            ErrorAwareLoader loader = getLoader(fragment, id);
            // state.get gives false for an id with no entry, so only loaders recorded as failed
            // are retried. The entry is deleted first so that updateSingleLoaderStatus waits for
            // the new outcome.
            if (state.get(id) && loader != null) {
                state.delete(id);
                loader.retryTask();
            }
        }
    }

    private static ErrorAwareLoader getLoader(LoaderErrorAwareFragment fragment, int id) {
        Loader<?> loader = fragment.getLoaderManager().getLoader(id);
        // Loaders of other types, and ids with no loader, give null.
        return loader instanceof ErrorAwareLoader ? (ErrorAwareLoader) loader : null;
    }
}
