package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' pending result: the stand-in answers at once, so the result
 * is ready when it is handed out.
 */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * There is no setResultCallback here, unlike in Play services, so results are read only
     * through await.
     */
    public R await() {
        return result;
    }
}
