/*
 * Shows a DialogFragment under a tag, removing any fragment already holding that tag within the
 * same transaction. The transaction is added to the back stack, so Back dismisses the dialog and
 * restores the earlier state.
 */
package app.velrora.com.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DialogFragmentUtil {

    public static void showFragmentDialog(String fragmentTag, DialogFragment fragment,
                                          FragmentManager fragmentManager) {
        // Null arguments throw before any transaction starts, unlike failures during showing.
        if (fragmentManager == null) {
            throw new IllegalArgumentException("fragment manager cant be null!");
        }
        if (fragmentTag == null) {
            throw new IllegalArgumentException("fragment tag cant be null!");
        }
        if (fragment == null) {
            throw new IllegalArgumentException("fragment cant be null!");
        }
        try {

            final FragmentTransaction ft = fragmentManager.beginTransaction();
            final Fragment prev = fragmentManager.findFragmentByTag(fragmentTag);
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // show commits the prepared transaction, so the removal and back stack entry apply
            // together.
            fragment.show(ft, fragmentTag);
        } catch (Exception e) {
            // Exceptions raised while showing are printed rather than rethrown.
            e.printStackTrace();
        }
    }
}
