/*
 * Binds each view of one comment row to its field on PostDetailAdapter.CommentViewHolder, looking
 * each view up by resource id in the given source, and clears those fields again. The adapter's
 * holder calls inject when a row is inflated. reset undoes that binding.
 */
package app.velrora.com.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import app.velrora.com.R;
import app.velrora.com.ui.widget.SwotTextView;

import butterknife.ButterKnife;

public class PostDetailAdapter$CommentViewHolder$$ViewInjector {

    /**
     * Fills all eleven fields in turn from the source view. A missing id fails inside
     * findRequiredView, and the quoted text names the field for that error. Each cast throws
     * ClassCastException if the layout holds a different widget type. The divider, like container
     * and overflow are kept as plain View, so any widget type works for them. Some ids (userImage,
     * likesCount, name, createdTime) are the same names the post info layout binds.
     */
    public static void inject(ButterKnife.Finder finder, PostDetailAdapter.CommentViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
        target.userImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.post_duration_formated, "field 'duration'");
        target.duration = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.play_comment, "field 'playComment'");
        target.playComment = (ImageView) view;
        view = finder.findRequiredView(source, R.id.divider, "field 'commentDivider'");
        target.commentDivider = view;
        view = finder.findRequiredView(source, R.id.comment_like_container, "field 'commentLikeContainer'");
        target.commentLikeContainer = view;
        view = finder.findRequiredView(source, R.id.likesCount, "field 'likesCount'");
        target.likesCount = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.overflow, "field 'overflow'");
        target.overflow = view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.username, "field 'username'");
        target.username = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.createdTime, "field 'createdTime'");
        target.createdTime = (SwotTextView) view;
    }

    /**
     * Nulls every field that inject set, so the holder no longer refers to the row's views.
     */
    public static void reset(PostDetailAdapter.CommentViewHolder target) {
        target.userImage = null;
        target.duration = null;
        target.playComment = null;
        target.commentDivider = null;
        target.commentLikeContainer = null;
        target.likesCount = null;
        target.overflow = null;
        target.name = null;
        target.username = null;
        target.text = null;
        target.createdTime = null;
    }
}
