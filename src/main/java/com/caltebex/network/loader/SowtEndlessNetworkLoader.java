package com.caltebex.network.loader;

import android.content.Context;

import com.caltebex.network.beans.EndlessSowtJsonBaseBean;
import com.caltebex.network.util.StringUtils;

/**
 * This loader differs from {@link com.caltebex.network.loader.EndlessNetworkLoader} in the following:
 * <br/>
 * <br/>
 * <p/>
 * 1) next is not of integer type, but of String type.
 * <br/>
 * 2) Uses limit instead of pageSize.
 * <br/>
 * 3) hasMoreResults checks if size of list in JsonBaseBean equal or exceeds size limit!
 * <br/>
 */
public abstract class SowtEndlessNetworkLoader<T extends EndlessSowtJsonBaseBean> extends EndlessNetworkLoader<T> {


    private final String limit;
    private final int limitInteger;
    /**
     * Volatile because the cursor is read from doInBackground on a background thread but may be
     * written from other threads.
     */
    private volatile String next;

    @Override
    public String getErrorMessage() {
        if (data != null && data.getErrors() != null && !data.getErrors().isEmpty()) {
            String msg = data.getErrors().get(0).getMsg(getContext());
            // A blank msg falls back to the first error's error text, then to the base message.
            if (StringUtils.isBlank(msg)) {
                msg = data.getErrors().get(0).getError(getContext());
            }
            if (!StringUtils.isBlank(msg))
                return msg;
        }
        return super.getErrorMessage();
    }

    @Override
    public void init() {
        super.init();
        // Clearing the cursor makes the following load request the first page again.
        setNext(null);
    }

    protected SowtEndlessNetworkLoader(Context context, boolean loading, boolean hasMore, boolean hasError, String limit, String next) {
        super(context, loading, hasMore, hasError);
        this.limit = limit;
        this.next = next;
        // Throws NumberFormatException unless limit is an integer string, e.g. "20" gives 20.
        this.limitInteger = Integer.parseInt(this.limit);
    }

    @Override
    public boolean containsError() {
        if (data == null) {
            return super.containsError();
        }

        // Once data exists, only the last merged status decides the error state.
        return !data.isStatus();
    }

    @Override
    protected final T deliverResultToListener(final T data) {
        // A failed response still has its list merged below.
        if (data != null && !data.isStatus()) {
            setHasError(true);
        }

        // The first response is kept as is. Later pages are appended to the accumulated list, and
        // their errors and status replace the previous ones.
        if (this.data == null)
            this.data = data;
        else if (data != null) {
            if (data.getDataList() != null) {
                if (this.data.getDataList() == null)
                    this.data.setDataList(data.getDataList());
                else if (data.getDataList() != null) {
                    this.data.getDataList().addAll(data.getDataList());
                }
            }
            this.data.setErrors(data.getErrors());
            this.data.setStatus(data.isStatus());
        }

        return returnNewObjectIfNotNull(this.data);
    }

    private String getNext() {
        return next;
    }

    private void setNext(String next) {
        this.next = next;
    }

    private String getLimit() {
        return limit;
    }

    private int getLimitInteger() {
        return limitInteger;
    }

    @Override
    protected final boolean hasMoreResults(T data) {

        // There are more results with no data yet, after a failed response, or when the page was
        // full. With a limit of 20, 20 items gives true and 15 gives false.
        return data == null || !data.isStatus() || data.getDataList() != null && !data.getDataList().isEmpty() && data.getDataList().size() >= getLimitInteger();
    }

    @Override
    protected final void updateNextLoadParameters(T data) {
        // An empty or null page leaves the previous cursor unchanged.
        if (data != null && data.getDataList() != null && !data.getDataList().isEmpty())
            setNext(data.getNextId());
    }

    /**
     * This is where you should attempt to download data. This method is called
     * on background thread and must never block UI Thread in anyway,
     *
     * @return the data that has been downloaded.
     */
    @Override
    protected final T doInBackground() {
        return doInBackground(getNext(), getLimit());
    }

    /**
     * This is where you should attempt to download data. This method is called
     * on background thread and must never block UI Thread in anyway,
     *
     * @return the data that has been downloaded.
     */
    protected abstract T doInBackground(String next, String limit);

    protected abstract T returnNewObjectIfNotNull(T data);

}
