/*
 * Stand-in for the android-styled-dialogs library (not served): only the members this app calls.
 */
package eu.inmite.android.lib.dialogs;

/**
 * Told which button of a SimpleDialogFragment was pressed; implemented by its target fragment or
 * else by the activity.
 */
public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
