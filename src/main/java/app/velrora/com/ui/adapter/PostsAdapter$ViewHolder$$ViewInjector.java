/*
 * Binds each view of a post row to its field in PostsAdapter.ViewHolder and later clears those
 * fields. inject looks up every id in the source through the ButterKnife finder and casts the
 * result to the field's declared type. reset sets the same sixteen fields back to null.
 */
package app.velrora.com.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.ui.widget.SwotTextView;

import butterknife.ButterKnife;

public class PostsAdapter$ViewHolder$$ViewInjector {
    /**
     * The description string passed with each lookup names the holder field, not the layout id, so
     * it identifies the field when a required view cannot be found.
     */
    public static void inject(ButterKnife.Finder finder, final PostsAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.coverImage, "field 'coverImage'");
        target.coverImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
        target.userImage = (ImageView) view;
        // The layout id and the field name differ here: the id is post_duration_formated and the
        // field is duration.
        view = finder.findRequiredView(source, R.id.post_duration_formated, "field 'duration'");
        target.duration = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.echoCount, "field 'echoCount'");
        target.echoCount = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.commentsCount, "field 'commentsCount'");
        target.commentsCount = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.likesCount, "field 'likesCount'");
        target.likesCount = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.username, "field 'username'");
        target.username = (SwotTextView) view;
        // The layout id createdTime feeds the field createdOn.
        view = finder.findRequiredView(source, R.id.createdTime, "field 'createdOn'");
        target.createdOn = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.description, "field 'description'");
        target.description = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.location, "field 'location'");
        target.location = (SwotTextView) view;
        // This is the only text field cast to a plain TextView rather than SwotTextView, matching
        // the type declared in the holder.
        view = finder.findRequiredView(source, R.id.echoedby, "field 'echoedBy'");
        target.echoedBy = (TextView) view;
        view = finder.findRequiredView(source, R.id.echoedbyValue, "field 'echoedByValue'");
        target.echoedByValue = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.overflow, "field 'overflow'");
        target.overflow = (ImageView) view;
        view = finder.findRequiredView(source, R.id.triangle, "field 'triangle'");
        // The triangle is kept as a plain View with no cast, because the holder only measures it
        // and changes its margin.
        target.triangle = view;
        view = finder.findRequiredView(source, R.id.pause, "field 'pause'");
        target.pause = (ImageView) view;
    }

    /**
     * Clears the same fields that inject sets, so the holder no longer references the row's views.
     */
    public static void reset(PostsAdapter.ViewHolder target) {
        target.coverImage = null;
        target.userImage = null;
        target.duration = null;
        target.echoCount = null;
        target.commentsCount = null;
        target.likesCount = null;
        target.name = null;
        target.username = null;
        target.createdOn = null;
        target.description = null;
        target.location = null;
        target.echoedBy = null;
        target.echoedByValue = null;
        target.overflow = null;
        target.triangle = null;
        target.pause = null;
    }
}
