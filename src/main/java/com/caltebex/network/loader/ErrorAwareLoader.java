package com.caltebex.network.loader;

/**
 * Implemented by loaders so callers can check for a failure, show a message and retry.
 */
public interface ErrorAwareLoader {

    /**
     * @return true if an error has been generated.
     */
    public boolean containsError();

    /**
     * @return an error message that you could show in response to an error.
     */
    public String getErrorMessage();

    public void retryTask();

    public int getLoaderId();

    public boolean isLoading();

}
