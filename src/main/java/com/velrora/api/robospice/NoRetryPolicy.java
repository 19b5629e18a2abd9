/*
 * Implements RetryPolicy with a retry count and delay of zero and a retry method that ignores the
 * exception it is given.
 */
package com.velrora.api.robospice;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.RetryPolicy;

/**
 * A failed request is reported at once, never sent again.
 */
public class NoRetryPolicy implements RetryPolicy {

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public void retry(SpiceException e) {
    }

    @Override
    public long getDelayBeforeRetry() {
        return 0;
    }
}
