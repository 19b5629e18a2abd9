/*
 * Copies MainActivity's emailNotificationFired and currentPosition into a Bundle on save and reads
 * them back on restore. Each key is a fixed prefix plus the field name. The parent helper is the
 * library's no-op, so the chain ends here.
 */
package app.velrora.com.ui.activity;

import android.os.Bundle;

import icepick.StateHelper;

public class MainActivity$$Icicle implements StateHelper<Bundle> {
  private static final String BASE_KEY = "app.velrora.com.ui.activity.MainActivity$$Icicle.";
  private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;

  @Override
  public Bundle restoreInstanceState(Object obj, Bundle savedInstanceState) {
    MainActivity target = (MainActivity) obj;
    // A null Bundle means a fresh start, so both fields keep their declared values
    // (currentPosition stays -1) and null is returned.
    if (savedInstanceState == null) {
      return null;
    }
    target.emailNotificationFired = savedInstanceState.getBoolean(BASE_KEY + "emailNotificationFired");
    target.currentPosition = savedInstanceState.getInt(BASE_KEY + "currentPosition");
    return parent.restoreInstanceState(target, savedInstanceState);
  }

  @Override
  public Bundle saveInstanceState(Object obj, Bundle outState) {
    MainActivity target = (MainActivity) obj;
    parent.saveInstanceState(target, outState);
    outState.putBoolean(BASE_KEY + "emailNotificationFired", target.emailNotificationFired);
    outState.putInt(BASE_KEY + "currentPosition", target.currentPosition);
    return outState;
  }
}
