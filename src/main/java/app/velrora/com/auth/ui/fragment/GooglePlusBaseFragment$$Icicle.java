/*
 * Copies GooglePlusBaseFragment's two sign-in flags into a Bundle and back when Icepick saves or
 * restores the fragment.
 */
package app.velrora.com.auth.ui.fragment;

import android.os.Bundle;

import icepick.StateHelper;

/**
 * Generated code from Icepick. Saves and restores the Google+ sign-in flags under keys prefixed by
 * BASE_KEY; the subclasses' helpers chain to this one.
 */
public class GooglePlusBaseFragment$$Icicle implements StateHelper<Bundle> {
  private static final String BASE_KEY = "app.velrora.com.auth.ui.fragment.GooglePlusBaseFragment$$Icicle.";
  /**
   * NO_OP ends the chain: nothing above this fragment has state to save or restore.
   */
  private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;

  @Override
  public Bundle restoreInstanceState(Object obj, Bundle state) {
    GooglePlusBaseFragment target = (GooglePlusBaseFragment) obj;
    // A fresh fragment has no saved state; returning early leaves both flags false.
    if (state == null) {
      return null;
    }
    // Keys missing from the bundle read as false, getBoolean's default.
    target.mSignInClicked = state.getBoolean(BASE_KEY + "mSignInClicked");
    target.mIntentInProgress = state.getBoolean(BASE_KEY + "mIntentInProgress");
    return parent.restoreInstanceState(target, state);
  }

  @Override
  public Bundle saveInstanceState(Object obj, Bundle state) {
    GooglePlusBaseFragment target = (GooglePlusBaseFragment) obj;
    parent.saveInstanceState(target, state);
    state.putBoolean(BASE_KEY + "mSignInClicked", target.mSignInClicked);
    state.putBoolean(BASE_KEY + "mIntentInProgress", target.mIntentInProgress);
    return state;
  }
}
