/*
 * Stand-in for the android-styled-dialogs library (not served): only the members this app calls.
 */
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * A title and a list of items; the picked item is reported to IListDialogListener. A cancel button
 * is shown unless hidden.
 */
public class ListDialogFragment extends BaseDialogFragment {

    private static final String ARG_ITEMS = "items";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_HIDE_DEFAULT_BUTTON = "hide_default_button";

    public static ListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ListDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final String[] items = args.getStringArray(ARG_ITEMS);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IListDialogListener listener = getListener(IListDialogListener.class);
                        if (listener != null) {
                            listener.onListItemSelected(items[which], which);
                        }
                    }
                });
        if (!args.getBoolean(ARG_HIDE_DEFAULT_BUTTON)) {
            CharSequence cancel = args.getCharSequence(ARG_CANCEL);
            builder.setNegativeButton(cancel != null ? cancel : getString(android.R.string.cancel), null);
        }
        return prepare(builder.create());
    }

    public static class ListDialogBuilder extends BaseDialogBuilder<ListDialogBuilder> {

        ListDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, "list_dialog");
        }

        @Override
        protected ListDialogBuilder self() {
            return this;
        }

        @Override
        protected BaseDialogFragment create() {
            return new ListDialogFragment();
        }

        public ListDialogBuilder setItems(int arrayResId) {
            mArgs.putStringArray(ARG_ITEMS, mContext.getResources().getStringArray(arrayResId));
            return this;
        }

        public ListDialogBuilder setCancelButtonText(int textResId) {
            mArgs.putCharSequence(ARG_CANCEL, mContext.getString(textResId));
            return this;
        }

        public ListDialogBuilder hideDefaultButton(boolean hide) {
            mArgs.putBoolean(ARG_HIDE_DEFAULT_BUTTON, hide);
            return this;
        }
    }
}
