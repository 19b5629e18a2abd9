/*
 * Keeps paging state in volatile flags shared between the loader thread and the main thread.
 * forceLoad marks loading and clears the error, doInBackground fetches a page off the main thread,
 * and deliverResult clears loading, then either records an error for a null page or reads hasMore
 * and the next-request parameters from the page before the subclass merges it. The hooks run in a
 * fixed order for each page: updateNextLoadParameters comes before deliverResultToListener. init
 * and onReset return the flags to a first-page state.
 */
package com.caltebex.network.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.caltebex.network.R;
import com.caltebex.network.logger.Logger;

/**
 * A loader that downloads a list one page at a time. Each forceLoad fetches the next page; the
 * pages are merged by {@link #deliverResultToListener(Object)} and the merged result goes to the
 * listener.
 *
 * @param <T> the type of data the loader delivers.
 */
public abstract class EndlessNetworkLoader<T> extends AsyncTaskLoader<T> implements ErrorAwareLoader {

    private static final String TAG = EndlessNetworkLoader.class.getSimpleName();

    /**
     * Everything loaded so far, merged.
     */
    protected volatile T data;
    private volatile boolean loading;
    private volatile boolean hasMore;
    private volatile boolean hasError;

    /**
     * The starting flags come from the subclass; init later resets them to not loading, more pages
     * to come, and no error.
     */
    protected EndlessNetworkLoader(Context context, boolean loading, boolean hasMore, boolean hasError) {
        super(context);
        this.loading = loading;
        this.hasMore = hasMore;
        this.hasError = hasError;
    }

    /**
     * Forgets the loaded pages, so the next load starts from the first page again.
     */
    public void init() {
        data = null;
        loading = false;
        hasMore = true;
        hasError = false;
    }

    public T getData() {
        return data;
    }

    @Override
    protected void onStartLoading() {
        // Loaded pages stay with the LoaderManager, which delivers them again on start.
        if (data == null && !loading) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        // The flags are set on the main thread inside forceLoad, so isLoading is already true when
        // forceLoad returns.
        super.onForceLoad();
        loading = true;
        hasError = false;
    }

    @Override
    public T loadInBackground() {
        try {
            return doInBackground();
        } catch (Exception ex) {
            Logger.logError(TAG, "" + ex);
            return null;
        }
    }

    /**
     * Runs on the main thread with the page just downloaded (null when it failed).
     */
    @Override
    public void deliverResult(T page) {
        loading = false;
        if (page == null) {
            hasError = true;
        } else {
            // The order matters: the page's own values set up the next request before the subclass
            // merges the page into data.
            hasMore = hasMoreResults(page);
            updateNextLoadParameters(page);
        }
        // The LoaderManager receives the merged result, not the single page; for a failed page the
        // subclass is given null.
        super.deliverResult(deliverResultToListener(page));
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancelling and then clearing the state means the next start loads the first page again,
        // since data is null and loading is false.
        cancelLoad();
        init();
    }

    /**
     * True while more pages may be loaded.
     */
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * True when the last page failed to load.
     */
    public boolean hasError() {
        return hasError;
    }

    protected void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    @Override
    public boolean containsError() {
        return hasError;
    }

    @Override
    public String getErrorMessage() {
        return getContext().getString(R.string.network_error_message);
    }

    /**
     * Loads the failed page again.
     */
    @Override
    public void retryTask() {
        // Fetches with the parameters stored last. After a failure those were not advanced, so the
        // same page is requested again, and onForceLoad clears the error flag.
        forceLoad();
    }

    @Override
    public int getLoaderId() {
        return getId();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Downloads the next page. Called on a background thread.
     */
    protected abstract T doInBackground();

    /**
     * Merges the page just loaded into {@link #data} and returns what the listener gets.
     */
    protected abstract T deliverResultToListener(T data);

    /**
     * @return true if another page may follow the given one.
     */
    protected abstract boolean hasMoreResults(T data);

    /**
     * Takes from the given page what the next request needs.
     */
    protected abstract void updateNextLoadParameters(T data);
}
