/*
 * Holds one response: a non-null cachedData is delivered on every start without downloading. A
 * download runs only when nothing is held and none is running, or when the content has changed.
 * onForceLoad sets the loading flag and deliverResult clears it, also storing the response so that
 * containsError and getErrorMessage judge the last result. onReset drops the response, so the next
 * start downloads again.
 */
package com.caltebex.network.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.caltebex.network.R;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.logger.Logger;
import com.caltebex.network.util.StringUtils;

/**
 * A loader that downloads one response, once. A failed download, or a response whose status is
 * false, counts as an error.
 *
 * @param <T> the type of the response.
 */
public abstract class SowtNetworkCustomLoader<T extends SowtJsonBaseBean> extends AsyncTaskLoader<T> implements ErrorAwareLoader {

    private static final String TAG = SowtNetworkCustomLoader.class.getSimpleName();

    private volatile T data;
    private volatile boolean loading;

    /**
     * @param cachedData data to deliver at once instead of downloading it, or null.
     */
    protected SowtNetworkCustomLoader(Context context, T cachedData) {
        super(context);
        this.data = cachedData;
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        // takeContentChanged clears the changed flag as it reads it, so one content change leads
        // to one reload, while the held data is shown in the meantime.
        if ((data == null && !loading) || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        loading = true;
    }

    @Override
    public T loadInBackground() {
        try {
            return doLoadInBackground();
        } catch (Exception ex) {
            // A failed download is delivered as null, which containsError treats as an error.
            Logger.logError(TAG, "" + ex);
            return null;
        }
    }

    @Override
    public void deliverResult(T data) {
        loading = false;
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        data = null;
        loading = false;
    }

    @Override
    public boolean containsError() {
        // A null response counts as an error, just as a false status does.
        return data == null || !data.isStatus();
    }

    /**
     * The first error of the response (its msg, else its error text), else a general message.
     */
    @Override
    public String getErrorMessage() {
        // Only the first error is read: its localized msg is used, or its localized error text
        // when msg is blank; when both are blank, or the list is null or empty, the general
        // network message is returned.
        if (data != null && data.getErrors() != null && !data.getErrors().isEmpty()) {
            String msg = data.getErrors().get(0).getMsg(getContext());
            if (StringUtils.isBlank(msg)) {
                msg = data.getErrors().get(0).getError(getContext());
            }
            if (!StringUtils.isBlank(msg))
                return msg;
        }
        return getContext().getString(R.string.network_error_message);
    }

    @Override
    public void retryTask() {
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
     * Downloads the data. Called on a background thread.
     */
    protected abstract T doLoadInBackground() throws Exception;
}
