/*
 * Holds one Otto Bus for the whole app; its post hands events from background threads to the main
 * looper, so subscribers always run on the UI thread.
 */
package app.velrora.com.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's single event bus. Events may be posted from any thread; they are always delivered on
 * the main thread.
 */
public class BusUtil {

    private static final Bus APP_BUS = new MainThreadBus();

    public static Bus getAppBus() {
        return APP_BUS;
    }

    private static class MainThreadBus extends Bus {

        MainThreadBus() {
            // ANY turns off Otto's own thread check, because post moves delivery to the main
            // thread itself.
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                // Delivery from other threads is asynchronous: post returns before subscribers
                // run, and events posted from one thread keep their order in the main queue.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
