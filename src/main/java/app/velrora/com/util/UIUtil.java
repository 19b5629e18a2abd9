/*
 * Groups static helpers for screens: error toasts, a single tagged progress dialog, keyboard
 * hiding, time and text formatting, and the labels, drawables and colors that reflect the like,
 * echo and playlist state of a post or comment. The loading dialog is tracked by one fixed
 * fragment tag, and both show calls first remove any dialog under that tag, so only one stays on
 * screen. The label getters and getSpannableForFlippedValues work as a pair: a status of 1 selects
 * the undo label (unlike, unecho, remove), and getSpannableForFlippedValues then tints those
 * labels in MAIN_COLOR.
 */
package app.velrora.com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.velrora.com.R;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.ui.UpdateUserInfoEvent;

import com.octo.android.robospice.exception.NetworkException;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.logger.Logger;
import com.caltebex.network.util.StringUtils;
import com.velrora.api.model.Comment;
import com.velrora.api.model.Post;
import com.velrora.api.pref.UserPrefUtil;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.util.regex.Pattern;

public class UIUtil {

    /**
     * Group 1 captures a hashtag: '#' followed by letters, digits and the listed symbols, matched
     * only at the start of the text or after whitespace or punctuation other than '/'. For
     * example, "hi #music" and "(#music" both yield #music, while "a/#music" and "a#music" yield
     * nothing.
     */
    public static final Pattern TAG_PATTERN = Pattern
            .compile("(?:^|\\s|[\\p{Punct}&&[^/]])(#[\\p{L}0-9-_]+)");

    /**
     * Marks the single progress dialog so that hideLoadingDialog can find and remove it.
     */
    private static final String PROGRESS_FRAGMENT_TAG = "@#$1525436316413";
    /**
     * The tint that getSpannableForFlippedValues applies to undo labels.
     */
    public static final int MAIN_COLOR = Color.parseColor("#98CC00");

    public static void setSwipeRefreshLayoutColorScheme(
            SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorScheme(R.color.schema1, R.color.schema2,
                R.color.schema3, R.color.schema4);
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // getCurrentFocus returns null when no view has focus; the resulting exception, like
            // any other in this block, is caught and printed so the caller continues.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void sendUpdateUserInfoEvent() {
        try {
            // Failures while posting are printed rather than thrown, so callers never get an
            // exception from the bus.
            BusUtil.getAppBus().post(new UpdateUserInfoEvent());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getFormattedMinutesAndSeconds(int numberOfSeconds) {
        // Hours are dropped. For 3725 seconds, 3725 % 3600 = 125 gives 2 minutes, and 3725 % 60
        // gives 5 seconds, so the result is "02:05".
        int minutes = ((numberOfSeconds % 86400) % 3600) / 60;
        int seconds = (numberOfSeconds % 86400) % 60;

        return twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }

    public static String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }

        // Single digits get a leading zero, so 7 becomes "07"; numbers of 10 or more, such as 42,
        // pass through unchanged.
        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    public static boolean isLoggedInUser(Context context, String id) {
        // A null id, or no stored user, gives false.
        return id != null && id.equals(UserPrefUtil.getUser(context).getId());
    }

    public static String getRealText(String text) {

        if (text == null) {
            return null;
        }

        // Treats the literal text "null" in any letter case as no value, so "NULL" and null both
        // return null; any other string is returned unchanged.
        if ("null".equalsIgnoreCase(text)) {
            return null;
        }

        return text;
    }

    public static String getErrorMessage(Context context,
            SowtJsonBaseBean bean) {

        String resultText = null;
        try {

            // Reads only the first error entry and uses its error text unless that is blank, in
            // which case it uses the entry's msg text. A null bean, a missing or empty error list,
            // or any other failure is caught and leaves the result null.
            resultText = StringUtils.isBlank(bean.getErrors().get(0)
                    .getError(context))
                    ? bean.getErrors().get(0).getMsg(context)
                    : bean.getErrors().get(0).getError(context);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultText;
    }

    public static void hideLoadingDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            throw new IllegalArgumentException("manager can't be null");
        }

        Fragment prev = fragmentManager.findFragmentByTag(PROGRESS_FRAGMENT_TAG);

        if (prev != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(prev);
            // commitAllowingStateLoss lets the removal succeed even after the activity has saved
            // its state, where a plain commit would throw. executePendingTransactions then applies
            // it at once, so a dialog shown right afterwards does not meet the old one under the
            // same tag.
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    public static void showLoadingDialog(Context context,
            FragmentManager fragmentManager) {
        Logger.logError("showLoading", "showLoading");
        // The three-argument overload hides again before showing, so this call removes any earlier
        // dialog twice; the message defaults to the loading string.
        hideLoadingDialog(fragmentManager);
        showLoadingDialog(context, fragmentManager,
                context.getString(R.string.loading));
    }

    public static void showLoadingDialog(Context context,
            FragmentManager fragmentManager, String message) {
        hideLoadingDialog(fragmentManager);
        // Neither back nor a touch outside can dismiss the dialog, so it stays until
        // hideLoadingDialog removes it by its tag.
        ProgressDialogFragment
                .createBuilder(context, fragmentManager)
                .setTitle(context.getString(R.string.app_name))
                .setCancelable(false)
                .setCancelableOnTouchOutside(false)
                .setMessage(message)
                .setTag(PROGRESS_FRAGMENT_TAG)
                .show();
    }

    public static void showError(Context context, String message) {

        // A null context returns without a toast, because both the strings and the toast need it.
        if (context == null) {
            return;
        }

        String msg = context.getString(R.string.error_retry_again);

        try {

            // A blank message falls back to the generic retry message.
            msg = StringUtils.isBlank(message)
                    ? context.getString(R.string.error_retry_again)
                    : message;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showError(Context context, SowtJsonBaseBean bean) {
        if (context == null) {
            return;
        }

        String msg = context.getString(R.string.error_retry_again);
        try {
            // getErrorMessage returns null on any failure, and the blank check below then turns
            // that into the generic retry message.
            msg = UIUtil.getErrorMessage(context, bean);
            msg = com.velrora.api.util.StringUtils.isBlank(msg)
                    ? context.getString(R.string.error_retry_again)
                    : msg;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showError(Context context, Throwable throwable) {
        if (context == null) {
            return;
        }

        String msg = context.getString(R.string.error_retry_again);
        try {
            // Only a RoboSpice NetworkException gets the no-connection text; any other throwable,
            // including null, keeps the generic retry message.
            if (throwable instanceof NetworkException) {
                msg = context.getString(R.string.no_connection);
            }

            msg = com.velrora.api.util.StringUtils.isBlank(msg) ? context
                    .getString(R.string.error_retry_again) : msg;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static String getUILikeLabel(Context context, Post post) {
        if (context == null || post == null) {
            return null;
        }

        // A like status of exactly 1 means already liked and gives the unlike label; any other
        // value gives like. The comment, echo and playlist getters below follow the same rule.
        return context
                .getString(post.getLikeStatus() == 1 ? R.string.unlike
                        : R.string.like);
    }

    public static String getUILikeLabel(Context context, Comment comment) {
        if (context == null || comment == null) {
            return null;
        }

        return context
                .getString(comment.getLikeStatus() == 1 ? R.string.unlike
                        : R.string.like);
    }

    public static String getUIEchoLabel(Context context, Post post) {
        if (context == null || post == null) {
            return null;
        }

        return context.getString(post.getEchoStatus() == 1 ? R.string.unecho
                : R.string.echo);
    }

    public static String getUIAddToPlaylistLabel(Context context, Post post) {
        if (context == null || post == null) {
            return null;
        }

        return context.getString(post.getPlaylistStatus() == 1 ? R.string.remove
                : R.string.add);
    }

    public static SpannableString getSpannableForFlippedValues(
            Context context, String text) {
        if (text == null) {
            return null;
        }

        final SpannableString sp = new SpannableString(text);

        // Compares against the localized undo labels, so only text the label getters return for an
        // active status, such as unlike for a liked post, is tinted across its whole length; all
        // other text comes back uncolored. The context must be non-null whenever the text is.
        if (context.getString(R.string.remove).equals(text)
                || context.getString(R.string.unecho).equals(text)
                || context.getString(R.string.unlike).equals(text)) {
            sp.setSpan(new ForegroundColorSpan(UIUtil.MAIN_COLOR),
                    0,
                    sp.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }

    public static Drawable getLikeDrawable(Context context, Post post) {
        if (context == null || post == null) {
            return null;
        }

        // Status 1 picks the colored icon and any other value the plain menu icon, as in the echo,
        // add and comment variants below.
        return context.getResources().getDrawable(
                post.getLikeStatus() == 1
                        ? R.drawable.ic_action_post_menu_like_colored
                        : R.drawable.post_menu_like);
    }

    public static Drawable getEchoDrawable(Context context, Post post) {
        if (context == null || post == null) {
            return null;
        }

        return context.getResources().getDrawable(
                post.getEchoStatus() == 1
                        ? R.drawable.ic_action_post_menu_echo_colored
                        : R.drawable.post_menu_echo);
    }

    public static Drawable getAddDrawable(Context context, Post post) {
        if (context == null || post == null) {
            return null;
        }

        return context.getResources().getDrawable(
                post.getPlaylistStatus() == 1
                        ? R.drawable.ic_action_post_menu_add
                        : R.drawable.post_menu_add);
    }

    public static Drawable getLikeDrawable(Context context, Comment comment) {
        if (context == null || comment == null) {
            return null;
        }

        return context.getResources().getDrawable(
                comment.getLikeStatus() == 1
                        ? R.drawable.ic_action_post_menu_like_colored
                        : R.drawable.post_menu_like);
    }

    public static Drawable getColoredDrawable(
            Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource; MULTIPLY scales each color channel of the image by the
        // given color.
        Drawable mutableDrawable = drawable.mutate();
        mutableDrawable.setColorFilter(color,
                PorterDuff.Mode.MULTIPLY);
        return mutableDrawable;
    }

    /**
     * Enables or disables a view and, if it is a view group, all its child
     * views
     * 
     * @param view
     *            the view
     * @param enabled
     *            <code>true</code> to enable, <code>false</code> to disable the
     *            views
     */
    public static void enableDisableView(View view, boolean enabled) {
        // Sets the parent first, then each child recursively, so nested groups at any depth change
        // together.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }

    }

}
