/*
 * Subclasses run requests through spiceManager and, while resumed, receive bus events through
 * their subscriber methods. The default registration can be turned off by overriding
 * enableBusRegistration.
 */
package app.velrora.com.ui.fragment;

import android.support.v4.app.Fragment;

import app.velrora.com.bus.BusUtil;

import com.octo.android.robospice.SpiceManager;
import com.velrora.api.robospice.SowtSpiceService;

/**
 * Base of the app's fragments: a request manager that runs between onStart and onStop, and bus
 * registration while resumed unless a subclass turns it off to register on its own.
 */
public class BaseFragment extends Fragment {

    /**
     * One manager per fragment instance, created with it; it runs requests only between onStart
     * and onStop.
     */
    protected SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);

    @Override
    public void onStart() {
        super.onStart();
        // Started with the activity as its context; onStart runs only while the fragment is
        // attached, so getActivity is set here.
        spiceManager.start(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (enableBusRegistration()) {
            BusUtil.getAppBus().register(this);
        }
    }

    @Override
    public void onPause() {
        // Must return the same answer as in onResume, or unregister would be called for an object
        // that was never registered.
        if (enableBusRegistration()) {
            BusUtil.getAppBus().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Guarded so a stop without a matching start does not stop a manager that is not running.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    /**
     * True (the default) registers this fragment on the app bus from onResume to onPause.
     */
    protected boolean enableBusRegistration() {
        return true;
    }
}
