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
 * A title, a message and up to two buttons; a pressed button is reported to ISimpleDialogListener
 * with the request code.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setMessage(args.getCharSequence(ARG_MESSAGE));
        if (args.getCharSequence(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = getListener(ISimpleDialogListener.class);
                    if (listener != null) {
                        listener.onPositiveButtonClicked(getRequestCode());
                    }
                }
            });
        }
        if (args.getCharSequence(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = getListener(ISimpleDialogListener.class);
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode());
                    }
                }
            });
        }
        // Only positive and negative buttons are ever built, so onNeutralButtonClicked is never
        // called here, unlike the library, whose builder can also add a neutral button that
        // reports to it.
        return prepare(builder.create());
    }

    public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, "simple_dialog");
        }

        @Override
        protected SimpleDialogBuilder self() {
            return this;
        }

        @Override
        protected BaseDialogFragment create() {
            return new SimpleDialogFragment();
        }

        public SimpleDialogBuilder setMessage(int messageResId) {
            mArgs.putCharSequence(ARG_MESSAGE, mContext.getString(messageResId));
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResId) {
            mArgs.putCharSequence(ARG_POSITIVE, mContext.getString(textResId));
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textResId) {
            mArgs.putCharSequence(ARG_NEGATIVE, mContext.getString(textResId));
            return this;
        }
    }
}
