/*
 * Stand-in for the android-styled-dialogs library (not served): only the members this app calls.
 */
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * A title, a message and an indeterminate progress wheel.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static ProgressDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ProgressDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(getTitle());
        dialog.setMessage(getArguments().getCharSequence(ARG_MESSAGE));
        dialog.setIndeterminate(true);
        return prepare(dialog);
    }

    public static class ProgressDialogBuilder extends BaseDialogBuilder<ProgressDialogBuilder> {

        ProgressDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, "progress_dialog");
        }

        @Override
        protected ProgressDialogBuilder self() {
            return this;
        }

        @Override
        protected BaseDialogFragment create() {
            return new ProgressDialogFragment();
        }

        public ProgressDialogBuilder setMessage(CharSequence message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return this;
        }
    }
}
