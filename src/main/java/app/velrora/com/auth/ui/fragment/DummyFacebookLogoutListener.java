/*
 * Supplies one shared OnLogoutListener whose callbacks do nothing, so a Facebook logout can be
 * requested without handling its outcome.
 */
package app.velrora.com.auth.ui.fragment;

import com.sromku.simple.fb.listeners.OnLogoutListener;

/**
 * Logout listener for callers that do not wait for the Facebook logout's outcome.
 */
public class DummyFacebookLogoutListener implements OnLogoutListener
{
    /**
     * Holds no state, so one instance serves every caller.
     */
    private static final DummyFacebookLogoutListener INSTANCE = new DummyFacebookLogoutListener();


    public static DummyFacebookLogoutListener getInstance()
    {
        return INSTANCE;
    }


    @Override
    public void onLogout()
    {
    }


    @Override
    public void onThinking()
    {
    }


    @Override
    public void onException(Throwable throwable)
    {
    }


    @Override
    public void onFail(String reason)
    {
    }
}
