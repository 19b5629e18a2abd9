/*
 * Stand-in for the android-styled-dialogs library (not served): only the members this app calls,
 * as support DialogFragments over the platform's AlertDialog and ProgressDialog.
 */
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Common part of the dialogs: arguments set by a builder, and the listener that is called back,
 * the target fragment when it implements the listener, else the activity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    static final String ARG_TITLE = "title";
    static final String ARG_REQUEST_CODE = "request_code";
    static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";

    protected CharSequence getTitle() {
        return getArguments().getCharSequence(ARG_TITLE);
    }

    protected int getRequestCode() {
        return getArguments().getInt(ARG_REQUEST_CODE);
    }

    /**
     * Applies the builder's touch-outside choice to the dialog made by a subclass.
     */
    protected Dialog prepare(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
        return dialog;
    }

    protected <L> L getListener(Class<L> type) {
        Fragment target = getTargetFragment();
        if (type.isInstance(target)) {
            return type.cast(target);
        }
        if (type.isInstance(getActivity())) {
            return type.cast(getActivity());
        }
        return null;
    }

    /**
     * Collects a dialog's arguments and shows it in the given fragment manager.
     */
    public abstract static class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

        protected final Context mContext;
        protected final Bundle mArgs = new Bundle();
        private final FragmentManager mFragmentManager;
        private Fragment mTargetFragment;
        private int mRequestCode;
        private String mTag;
        private boolean mCancelable = true;
        private boolean mCancelableOnTouchOutside = true;

        protected BaseDialogBuilder(Context context, FragmentManager fragmentManager, String tag) {
            mContext = context;
            mFragmentManager = fragmentManager;
            mTag = tag;
        }

        protected abstract T self();

        protected abstract BaseDialogFragment create();

        public T setTitle(int titleResId) {
            return setTitle(mContext.getString(titleResId));
        }

        public T setTitle(CharSequence title) {
            mArgs.putCharSequence(ARG_TITLE, title);
            return self();
        }

        public T setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return self();
        }

        public T setTargetFragment(Fragment fragment, int requestCode) {
            mTargetFragment = fragment;
            mRequestCode = requestCode;
            return self();
        }

        public T setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return self();
        }

        public T setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return self();
        }

        public T setTag(String tag) {
            mTag = tag;
            return self();
        }

        public DialogFragment show() {
            BaseDialogFragment fragment = create();
            mArgs.putInt(ARG_REQUEST_CODE, mRequestCode);
            mArgs.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
            fragment.setArguments(mArgs);
            if (mTargetFragment != null) {
                fragment.setTargetFragment(mTargetFragment, mRequestCode);
            }
            fragment.setCancelable(mCancelable);
            fragment.show(mFragmentManager, mTag);
            return fragment;
        }
    }
}
