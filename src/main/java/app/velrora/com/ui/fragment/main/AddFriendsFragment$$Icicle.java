/*
 * Saves and restores the fragment's waitingForPlusLogin flag in a Bundle, under a key prefixed
 * with this helper's class name. It chains to the parent fragment's helper so inherited state is
 * kept as well.
 */
package app.velrora.com.ui.fragment.main;

import android.os.Bundle;

import app.velrora.com.auth.ui.fragment.GooglePlusBaseFragment$$Icicle;

import icepick.StateHelper;

// Generated code from Icepick. Do not modify!
public class AddFriendsFragment$$Icicle implements StateHelper<Bundle> {
  private static final java.lang.String BASE_KEY = "app.velrora.com.ui.fragment.main.AddFriendsFragment$$Icicle.";
  /**
   * Holds the parent class's state helper, which reads and writes the same Bundle.
   */
  private final StateHelper<Bundle> parent = new GooglePlusBaseFragment$$Icicle();

  @Override
  public Bundle restoreInstanceState(Object obj, Bundle state) {
    app.velrora.com.ui.fragment.main.AddFriendsFragment target = (app.velrora.com.ui.fragment.main.AddFriendsFragment) obj;
    // With no saved Bundle nothing is restored, and the parent helper is not called either.
    if (state == null) {
      return null;
    }
    target.waitingForPlusLogin = state.getBoolean(BASE_KEY + "waitingForPlusLogin");
    return parent.restoreInstanceState(target, state);
  }

  @Override
  public Bundle saveInstanceState(Object obj, Bundle state) {
    app.velrora.com.ui.fragment.main.AddFriendsFragment target = (app.velrora.com.ui.fragment.main.AddFriendsFragment) obj;
    // Parent state is written first, and this fragment's key is then added to the same Bundle.
    parent.saveInstanceState(target, state);
    state.putBoolean(BASE_KEY + "waitingForPlusLogin", target.waitingForPlusLogin);
    return state;
  }
}
