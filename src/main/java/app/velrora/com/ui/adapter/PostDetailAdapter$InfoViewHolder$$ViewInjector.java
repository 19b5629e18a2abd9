/*
 * Binds each view of the post info row to its field on PostDetailAdapter.InfoViewHolder by
 * resource id, and clears those fields again. The holder's constructor calls inject before it
 * reads the triangle field, so that field must be bound by then. The field names mostly match the
 * ids. The exceptions are createdTime, which fills createdOn, and a few containers and buttons
 * whose ids differ in spelling.
 */
package app.velrora.com.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.ui.widget.SwotTextView;

import butterknife.ButterKnife;

public class PostDetailAdapter$InfoViewHolder$$ViewInjector {

    /**
     * Looks up nineteen views one after another; a required id that is absent stops the binding
     * with the quoted field name. Casts follow the field types: most text goes to SwotTextView,
     * echoedBy is a plain TextView, and the two buttons are Button. A layout holding another
     * widget under one of these ids raises ClassCastException here. likeCountContainer,
     * echoCountContainer and triangle stay plain View, so their widget type is free. The triangle
     * is later repositioned by the holder, so it must exist in every info layout.
     */
    public static void inject(ButterKnife.Finder finder, PostDetailAdapter.InfoViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.coverImage, "field 'coverImage'");
        target.coverImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
        target.userImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.post_duration_formated, "field 'duration'");
        target.duration = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.echoCount, "field 'echoCount'");
        target.echoCount = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.likes_count_container, "field 'likeCountContainer'");
        target.likeCountContainer = view;
        view = finder.findRequiredView(source, R.id.echo_count_container, "field 'echoCountContainer'");
        target.echoCountContainer = view;
        view = finder.findRequiredView(source, R.id.commentsCount, "field 'commentsCount'");
        target.commentsCount = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.likesCount, "field 'likesCount'");
        target.likesCount = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.username, "field 'username'");
        target.username = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.createdTime, "field 'createdOn'");
        target.createdOn = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.description, "field 'description'");
        target.description = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.location, "field 'location'");
        target.location = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.echoedby, "field 'echoedBy'");
        target.echoedBy = (TextView) view;
        view = finder.findRequiredView(source, R.id.echoedbyValue, "field 'echoedByValue'");
        target.echoedByValue = (SwotTextView) view;
        view = finder.findRequiredView(source, R.id.triangle, "field 'triangle'");
        target.triangle = view;
        view = finder.findRequiredView(source, R.id.new_comment, "field 'addNewComment'");
        target.addNewComment = (Button) view;
        view = finder.findRequiredView(source, R.id.play_all_comments, "field 'playAllComments'");
        target.playAllComments = (Button) view;
        view = finder.findRequiredView(source, R.id.playPost, "field 'playPost'");
        target.playPost = (ImageView) view;
    }

    /**
     * Sets all nineteen fields back to null, mirroring inject field for field, so a reset holder
     * keeps no references to the inflated row.
     */
    public static void reset(PostDetailAdapter.InfoViewHolder target) {
        target.coverImage = null;
        target.userImage = null;
        target.duration = null;
        target.echoCount = null;
        target.likeCountContainer = null;
        target.echoCountContainer = null;
        target.commentsCount = null;
        target.likesCount = null;
        target.name = null;
        target.username = null;
        target.createdOn = null;
        target.description = null;
        target.location = null;
        target.echoedBy = null;
        target.echoedByValue = null;
        target.triangle = null;
        target.addNewComment = null;
        target.playAllComments = null;
        target.playPost = null;
    }
}
