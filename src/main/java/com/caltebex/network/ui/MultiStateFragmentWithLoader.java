/*
 * Fragment base whose states follow its loaders through LoaderErrorAwareHelper. Subclasses supply
 * the loader ids, finished outcomes are kept in loadersState, and a retry from the error state
 * restarts only the loaders recorded as failed. Loaders are started from fireLoader once the
 * activity is created.
 */
package com.caltebex.network.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.caltebex.network.util.LoaderErrorAwareHelper;

/**
 * A {@link MultiStateFragment} whose state follows its loaders through
 * {@link LoaderErrorAwareHelper}; retry runs the failed loaders again.
 */
public abstract class MultiStateFragmentWithLoader extends MultiStateFragment implements LoaderErrorAwareHelper.LoaderErrorAwareFragment {

    private final SparseBooleanArray loadersState = new SparseBooleanArray();

    @Override
    public abstract int[] getLoaderIds();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fireLoader runs after the superclass work, so the view built in onCreateView already
        // exists when the loaders start.
        fireLoader();
    }

    /**
     * Called once the activity exists: the place to start the loaders.
     */
    protected void fireLoader() {
    }

    /**
     * Forgets the finished loaders, e.g. before restarting them.
     */
    protected void resetLoadersState() {
        // Without this, updateSingleLoaderStatus would count outcomes from an earlier run as
        // finished and could show content or error before the restarted loaders report.
        loadersState.clear();
    }

    @Override
    public SparseBooleanArray getLoadersState() {
        return loadersState;
    }

    @Override
    protected void onRetry() {
        LoaderErrorAwareHelper.retryFailedLoaders(this);
    }
}
