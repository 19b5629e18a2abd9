/*
 * Saves and restores the fragment's two boolean flags in a Bundle, prefixing each key with a fixed
 * string so they cannot clash with other entries. Restore returns null for a null state and
 * otherwise reads both flags, then defers to a parent helper that does nothing. Save calls the
 * parent first and then writes both flags.
 */
package app.velrora.com.ui.fragment.record;

import android.os.Bundle;

import icepick.StateHelper;

public class RecordAudioFragmentPhase1$$Icicle implements StateHelper<Bundle> {
  private static final String BASE_KEY = "app.velrora.com.ui.fragment.record.RecordAudioFragmentPhase1$$Icicle.";
  private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;

  @Override
  public Bundle restoreInstanceState(Object obj, Bundle state) {
    RecordAudioFragmentPhase1 target = (RecordAudioFragmentPhase1) obj;
    if (state == null) {
      return null;
    }
    target.isSavedOptionDisplayed = state.getBoolean(BASE_KEY + "isSavedOptionDisplayed");
    target.audioRecordingFiredFirstTime = state.getBoolean(BASE_KEY + "audioRecordingFiredFirstTime");
    return parent.restoreInstanceState(target, state);
  }

  @Override
  public Bundle saveInstanceState(Object obj, Bundle outState) {
    RecordAudioFragmentPhase1 target = (RecordAudioFragmentPhase1) obj;
    parent.saveInstanceState(target, outState);
    outState.putBoolean(BASE_KEY + "isSavedOptionDisplayed", target.isSavedOptionDisplayed);
    outState.putBoolean(BASE_KEY + "audioRecordingFiredFirstTime", target.audioRecordingFiredFirstTime);
    return outState;
  }
}
