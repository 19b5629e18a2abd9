package app.velrora.com.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 *
 * Same as {@link android.os.CountDownTimer} but emits tick at last
 */
public abstract  class LastTickCountDown {
    private final long mMillisInFuture;

    private long mStopTimeInFuture;
    private final long mCountdownInterval;
    private boolean mCancelled = false;

    private static final int MSG = 1;


    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()}
     *   until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public  LastTickCountDown(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // A callback already running still completes, but schedules no further tick.
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final  LastTickCountDown start() {
        mCancelled = false;
        // A zero or negative duration calls onFinish at once, on the caller's thread, and never
        // ticks.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            // The stop time uses elapsedRealtime, so wall-clock changes do not move it.
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            // The first message is sent without delay, so the first onTick comes right after start
            // with nearly the full duration.
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (LastTickCountDown.this) {
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    if (mCancelled) {
                        return;
                    }

                    // A tick may run with less than one interval left, so onFinish can come up to
                    // one interval after the stop time.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
