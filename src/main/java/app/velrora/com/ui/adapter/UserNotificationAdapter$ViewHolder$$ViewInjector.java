/*
 * Binds the five views of a notification row to UserNotificationAdapter.ViewHolder by id, casting
 * each to its field's type. reset sets the same fields back to null. The divider is kept as a
 * plain View, since the holder only changes its visibility.
 */
package app.velrora.com.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import app.velrora.com.R;
import app.velrora.com.ui.widget.SwotTextView;

import butterknife.ButterKnife;

public class UserNotificationAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final UserNotificationAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.age, "field 'age'");
        target.age = (SwotTextView) view;
        // The layout id divider feeds the field newDivider.
        view = finder.findRequiredView(source, R.id.divider, "field 'newDivider'");
        target.newDivider = view;
        view = finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.type, "field 'type'");
        target.type = (ImageView) view;
        view = finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
        target.userImage = (ImageView) view;
    }

    public static void reset(UserNotificationAdapter.ViewHolder target) {
        target.age = null;
        target.newDivider = null;
        target.text = null;
        target.type = null;
        target.userImage = null;
    }
}
