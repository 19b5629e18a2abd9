/*
 * Adds to the list fragment the bookkeeping LoaderErrorAwareHelper needs: a map of finished loader
 * ids to whether they failed, and a retry that restarts only the failed loaders.
 */
package com.caltebex.network.ui;

import android.util.SparseBooleanArray;

import com.caltebex.network.util.LoaderErrorAwareHelper;

/**
 * A {@link MultiStateAbsFragment} whose state follows its loaders through
 * {@link LoaderErrorAwareHelper}; retry runs the failed loaders again.
 */
public abstract class MultiStateAbsFragmentWithLoader extends MultiStateAbsFragment implements LoaderErrorAwareHelper.LoaderErrorAwareFragment {

    /**
     * Owned by the fragment object rather than its view, so recorded outcomes outlive a view
     * rebuild.
     */
    private final SparseBooleanArray loadersState = new SparseBooleanArray();

    @Override
    public abstract int[] getLoaderIds();

    @Override
    public SparseBooleanArray getLoadersState() {
        return loadersState;
    }

    @Override
    protected void onRetry() {
        LoaderErrorAwareHelper.retryFailedLoaders(this);
    }
}
