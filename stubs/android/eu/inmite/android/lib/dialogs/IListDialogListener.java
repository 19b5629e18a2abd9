/*
 * Stand-in for the android-styled-dialogs library (not served): only the members this app calls.
 */
package eu.inmite.android.lib.dialogs;

/**
 * Told which item of a ListDialogFragment was picked; implemented by its target fragment or else by
 * the activity.
 */
public interface IListDialogListener {

    void onListItemSelected(String value, int number);
}
