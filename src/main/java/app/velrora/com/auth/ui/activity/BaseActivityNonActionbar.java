/*
 * Keeps each subclass registered on the app-wide Otto bus only between onResume and onPause, so
 * its @Subscribe methods receive events only while it is in the foreground.
 */
package app.velrora.com.auth.ui.activity;

import android.support.v4.app.FragmentActivity;

import app.velrora.com.bus.BusUtil;

public class BaseActivityNonActionbar extends FragmentActivity
{

    @Override
    protected void onResume()
    {
        super.onResume();
        BusUtil.getAppBus().register(this);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        BusUtil.getAppBus().unregister(this);
    }
}
