/*
 * Backs a list that shows one post's details as its first row and that post's comments below it,
 * with a separate layout for each row kind. Callers fill it through setPost and setComments and
 * then refresh the list themselves, since neither setter notifies the list. getView binds each row
 * through a holder stored as the row's tag and puts ids, indexes or Comment objects on the
 * clickable child views. The adapter is itself the click listener for most of those views: onClick
 * reads the tags back to open profiles, likers, echoers, the photo viewer or the recorder, or to
 * post playback requests on the app bus. Overflow clicks go to an outside listener instead.
 */
package app.velrora.com.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.velrora.com.R;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.player.SowtPlayerInput;
import app.velrora.com.ui.activity.PeopleEchoPostActivity;
import app.velrora.com.ui.activity.PeopleLikeCommentActivity;
import app.velrora.com.ui.activity.PeopleLikePostActivity;
import app.velrora.com.ui.activity.PhotoViewActivity;
import app.velrora.com.ui.activity.RecordingActivity;
import app.velrora.com.ui.activity.UserProfileActivity;
import app.velrora.com.ui.fragment.main.PostDetailedFragment;
import app.velrora.com.ui.widget.HashTagClickableSpan;
import app.velrora.com.ui.widget.HashTagLinkMovementMethod;
import app.velrora.com.ui.widget.SwotTextView;
import app.velrora.com.util.ImageLoaderUtil;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltebex.network.logger.Logger;
import com.caltebex.network.util.StringUtils;
import com.velrora.api.model.Comment;
import com.velrora.api.model.Post;
import com.velrora.api.pref.UserPrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class PostDetailAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Row kinds; getItemViewType must return a value below VIEW_TYPE_COUNT, so the list recycles
     * info rows and comment rows in separate pools.
     */
    private static final int VIEW_TYPE_POST_INFO = 0;
    private static final int VIEW_TYPE_COMMENTS = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    private LayoutInflater inflater;
    private Post post;
    private List<Comment> comments;
    final StringBuilder builder = new StringBuilder();
    /**
     * Held weakly so the adapter does not keep the fragment alive; get() can return null once the
     * fragment is gone.
     */
    private final WeakReference<Fragment> fragment;
    /**
     * Read once at construction and compared against the post's user id to show "you" for the
     * user's own echo.
     */
    private final String loggedInUserId;
    private final boolean isArabic;
    private View.OnClickListener mOverflowClickListener;

    /**
     * No row is selectable or clickable as a whole; all interaction goes through the listeners set
     * on child views.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * post and comments start null, so getCount is 0 until the setters are called.
     */
    public PostDetailAdapter(Context context, Fragment fr) {
        this.inflater = LayoutInflater.from(context);
        loggedInUserId = UserPrefUtil.getUser(context).getId();
        fragment = new WeakReference<Fragment>(fr);
        isArabic = context.getResources().getBoolean(R.bool.isArabic);

    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the info row only while a post is set; without a post every position, including
        // 0, is a comment.
        return position == 0 && post != null ? VIEW_TYPE_POST_INFO : VIEW_TYPE_COMMENTS;
    }

    @Override
    public int getCount() {
        // One comment row per entry, plus one row for the post; for example, 3 comments and a post
        // give 4, and 3 comments with no post give 3.
        return (comments == null ? 0 : comments.size()) + (post != null ? 1 : 0);
    }

    @Override
    public Comment getItem(int position) {
        // Drops the info row from the index: with a post, position 1 maps to comments index 0.
        // Call it only for comment rows, because the info row would map to index -1.
        int i = post != null ? position - 1 : position;
        return comments.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a given comment's id shifts whenever rows before it
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_POST_INFO) {
            InfoViewHolder holder;
            // A fresh row inflates its layout and wires its listeners once; a recycled row takes
            // back the holder that the holder constructor stored as its tag, and keeps its
            // listeners.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_post_info, parent, false);
                holder = new InfoViewHolder(convertView);
                holder.userImage.setOnClickListener(this);
                holder.addNewComment.setOnClickListener(this);
                holder.likeCountContainer.setOnClickListener(this);
                holder.echoCountContainer.setOnClickListener(this);
                holder.coverImage.setOnClickListener(this);
                holder.playPost.setOnClickListener(this);
                holder.playAllComments.setOnClickListener(this);
            } else {
                holder = (InfoViewHolder) convertView.getTag();
            }
            // onClick opens this user's profile; for an echoed post it is the original author,
            // matching the portrait loaded below.
            holder.userImage.setTag(post.isEchoed() ? post.getOrgId() : post.getUserId());
            ImageLoader.getInstance().displayImage(
                    post.isEchoed() ? post.getOrgUserPortrait() : post.getUserPortrait(), holder.userImage,
                    ImageLoaderUtil.USER_IMAGE_OPTIONS);

            ImageLoader.getInstance().displayImage(post.getImageFile(), holder.coverImage,
                    ImageLoaderUtil.POST_IMAGE_OPTIONS);
            holder.duration.setCustomText(UIUtil.getFormattedMinutesAndSeconds(post.getDuration()));
            holder.echoCount.setText(Integer.toString(post.getEchosCount()));
            holder.commentsCount.setText(Integer.toString(post.getResponseCount()));
            holder.likesCount.setText(Integer.toString(post.getLikesCount()));
            holder.name.setCustomText(post.isEchoed() ? post.getOrgUserFullName() : post.getUserFullName());
            builder.setLength(0);
            builder.append("@").append(post.isEchoed() ? post.getOrgUserUserName() : post.getUserUsername());
            holder.username.setCustomText(builder.toString());
            holder.createdOn.setCustomText(post.isEchoed() ? post.getOrgCreateOn() : post.getCreateOn());
            String desc = UIUtil.getRealText(post.getDescription());
            // Only non-blank text gets hashtag spans and the movement method that lets those spans
            // receive touches.
            if (!StringUtils.isBlankOrNullStringHardCoded(desc)) {
                SpannableString hashtagintitle = new SpannableString(desc);
                Matcher matcher = UIUtil.TAG_PATTERN.matcher(hashtagintitle);
                // Each TAG_PATTERN match becomes a clickable span that carries the tag, group(1).
                while (matcher.find()) {
                    String hashTag = hashtagintitle.subSequence(matcher.start(1), matcher.end(1)).toString();
                    hashtagintitle.setSpan(new HashTagClickableSpan(hashTag), matcher.start(1), matcher.end(1), 0);
                }
                holder.description.setCustomText(hashtagintitle);
                holder.description.setMovementMethod(new HashTagLinkMovementMethod());
            } else {
                holder.description.setCustomText(desc);
            }
            holder.location.setCustomText(UIUtil.getRealText(post.getLocationText()));
            // For an echoed post, the label and value name who echoed it. With isArabic on and the
            // logged-in user as echoer, the single "echoed_by_you" label replaces both views.
            // Otherwise the label is "echoed_by" and the value is shown: "you" for the logged-in
            // user, or "@" plus the user name.
            if (post.isEchoed()) {
                holder.echoedBy.setVisibility(View.VISIBLE);
                boolean postUserIdAsLoggedIn = loggedInUserId.equals(post.getUserId());
                if (isArabic && postUserIdAsLoggedIn) {
                    holder.echoedBy.setText(R.string.echoed_by_you);
                    holder.echoedByValue.setVisibility(View.GONE);
                } else {
                    holder.echoedBy.setText(R.string.echoed_by);
                    holder.echoedByValue.setVisibility(View.VISIBLE);
                }
                if (postUserIdAsLoggedIn) {
                    holder.echoedByValue.setText(R.string.you);
                } else {
                    builder.setLength(0);
                    builder.append("@").append(post.getUserName());
                    holder.echoedByValue.setCustomText(builder.toString());
                }
            } else {
                // Hidden explicitly because a recycled row may have shown them for an earlier
                // echoed post.
                holder.echoedByValue.setVisibility(View.GONE);
                holder.echoedBy.setVisibility(View.GONE);
            }
            // "Play all" shows only when there is at least one comment to play.
            holder.playAllComments.setVisibility(getCommentsCount() == 0 ? View.GONE : View.VISIBLE);
        } else {
            CommentViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_comment, parent, false);
                holder = new CommentViewHolder(convertView);
                holder.userImage.setOnClickListener(this);
                holder.playComment.setOnClickListener(this);
                holder.commentLikeContainer.setOnClickListener(this);
                // Taken at inflation time, so a listener set after rows exist reaches only rows
                // inflated later; set it before the list is first shown.
                holder.overflow.setOnClickListener(getOverflowClickListener());
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            Comment item = getItem(position);
            // The outside overflow listener gets the row's Comment from this tag.
            holder.overflow.setTag(item);
            // Index into comments as read by onClick, as getItem maps it: with a post, position 1
            // gives index 0.
            holder.playComment.setTag(post != null ? position - 1 : position);
            holder.createdTime.setCustomText(item.getCreatedOn());
            // Comments without an audio file hide the play button and its divider; the else branch
            // restores them on recycled rows.
            if (StringUtils.isBlank(item.getAudio_file())) {
                holder.playComment.setVisibility(View.GONE);
                holder.commentDivider.setVisibility(View.GONE);
            } else {
                holder.playComment.setVisibility(View.VISIBLE);
                holder.commentDivider.setVisibility(View.VISIBLE);
            }
            // onClick reads this Comment to check its like count and to open its likers list.
            holder.commentLikeContainer.setTag(item);
            holder.userImage.setTag(item.getUserId());
            ImageLoader.getInstance().displayImage(item.getUserPortrait(), holder.userImage,
                    ImageLoaderUtil.USER_IMAGE_OPTIONS);
            // A blank duration shows "00:00"; otherwise the value is parsed as whole seconds, and
            // a non-numeric value throws NumberFormatException from parseInt.
            holder.duration
                    .setCustomText(StringUtils.isBlankOrNullStringHardCoded(item.getDuration()) ? "00:00" : UIUtil
                            .getFormattedMinutesAndSeconds(Integer.parseInt(item.getDuration())));
            holder.likesCount.setCustomText(Integer.toString(item.getLikeCount()));
            holder.name.setCustomText(item.getFullName());
            builder.setLength(0);
            builder.append("@").append(item.getUsername());
            holder.username.setCustomText(builder.toString());
            holder.text.setCustomText(item.getText());
        }

        return convertView;
    }

    /**
     * Unlike getCount, this leaves out the info row, so it counts comments only.
     */
    private int getCommentsCount() {
        return comments == null ? 0 : comments.size();
    }

    public Post getPost() {
        return post;
    }

    /**
     * Stores the post without refreshing the list; call notifyDataSetChanged afterwards.
     */
    public void setPost(Post post) {
        this.post = post;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Keeps the caller's list itself, not a copy, so removeItem and the play handlers act on that
     * same list. The list is not refreshed here.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Holder for the info row; it binds its views and stores itself as the row's tag, which
     * getView reads back on recycling.
     */
    static class InfoViewHolder {

        @InjectView(R.id.coverImage)
        ImageView coverImage;
        @InjectView(R.id.userImage)
        ImageView userImage;
        @InjectView(R.id.post_duration_formated)
        SwotTextView duration;
        @InjectView(R.id.echoCount)
        SwotTextView echoCount;
        @InjectView(R.id.likes_count_container)
        View likeCountContainer;
        @InjectView(R.id.echo_count_container)
        View echoCountContainer;
        @InjectView(R.id.commentsCount)
        SwotTextView commentsCount;
        @InjectView(R.id.likesCount)
        SwotTextView likesCount;
        @InjectView(R.id.name)
        SwotTextView name;
        @InjectView(R.id.username)
        SwotTextView username;
        @InjectView(R.id.createdTime)
        SwotTextView createdOn;
        @InjectView(R.id.description)
        SwotTextView description;
        @InjectView(R.id.location)
        SwotTextView location;
        @InjectView(R.id.echoedby)
        TextView echoedBy;
        @InjectView(R.id.echoedbyValue)
        SwotTextView echoedByValue;
        @InjectView(R.id.triangle)
        View triangle;
        @InjectView(R.id.new_comment)
        Button addNewComment;
        @InjectView(R.id.play_all_comments)
        Button playAllComments;
        @InjectView(R.id.playPost)
        ImageView playPost;

        public InfoViewHolder(View v) {
            ButterKnife.inject(this, v);
            v.setTag(this);
            ViewTreeObserver tb = triangle.getViewTreeObserver();
            // Target centre position in pixels. The triangle's width is known only after
            // measuring, so the margin is adjusted in the pre-draw step below.
            final int initialMargin = v.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.triangle_margin_left_without_triagle_Drawable_size);
            // Once measured, shift the triangle left by half its width so it is centred on the margin
            tb.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Fetched again because the observer captured at setup may no longer be alive.
                    // Removing a listener from a dead observer throws IllegalStateException, hence
                    // the isAlive check.
                    ViewTreeObserver tb = triangle.getViewTreeObserver();
                    if (tb.isAlive()) {
                        tb.removeOnPreDrawListener(this);
                    }
                    int finalWidth = triangle.getMeasuredWidth();
                    // For example, a 40 px initial margin and a 20 px wide triangle give a 30 px
                    // left margin.
                    int finalMargin = initialMargin - (finalWidth / 2);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) triangle.getLayoutParams();
                    params.leftMargin = finalMargin;
                    triangle.setLayoutParams(params);
                    // Returning true lets this frame draw; the listener is already removed, so the
                    // adjustment runs once per holder.
                    return true;
                }
            });
        }
    }

    /**
     * Holder for a comment row, bound and stored as the row's tag the same way as the info holder.
     */
    static class CommentViewHolder {

        @InjectView(R.id.userImage)
        ImageView userImage;
        @InjectView(R.id.post_duration_formated)
        SwotTextView duration;
        @InjectView(R.id.play_comment)
        ImageView playComment;
        @InjectView(R.id.divider)
        View commentDivider;
        @InjectView(R.id.comment_like_container)
        View commentLikeContainer;
        @InjectView(R.id.likesCount)
        SwotTextView likesCount;
        @InjectView(R.id.overflow)
        View overflow;
        @InjectView(R.id.name)
        SwotTextView name;
        @InjectView(R.id.username)
        SwotTextView username;
        @InjectView(R.id.text)
        SwotTextView text;
        @InjectView(R.id.createdTime)
        SwotTextView createdTime;

        public CommentViewHolder(View v) {
            ButterKnife.inject(this, v);
            v.setTag(this);
        }
    }

    /**
     * Dispatches on the clicked view's id; the data each case needs comes from the tags getView
     * set, or from the current post.
     */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.userImage:
                String userId = (String) v.getTag();
                v.getContext().startActivity(UserProfileActivity.createIntent(v.getContext(), userId));
                break;
            case R.id.play_comment:
                // The tag is an index into comments, already adjusted for the info row, so the
                // list must not have changed since the row was bound.
                int position = (Integer) v.getTag();
                ArrayList<Comment> comments = new ArrayList<Comment>();
                comments.add(this.comments.get(position));
                // A one-comment list is posted on the app bus as a SowtPlayerInput, the same
                // request type used for the post and for all comments.
                BusUtil.getAppBus().post(new SowtPlayerInput(comments));
                break;
            case R.id.comment_like_container:
                Comment comment = (Comment) v.getTag();
                // The likers screen opens only for a tagged comment that has at least one like.
                if (comment != null && comment.getLikeCount() > 0) {
                    context.startActivity(PeopleLikeCommentActivity.createIntent(context, comment.getId()));
                }
                break;
            case R.id.coverImage:
                Logger.logError("converImage", "clicked");
                // The photo viewer opens only when the post has a non-blank image URL, and it is
                // started from the fragment.
                if (!StringUtils.isBlankOrNullStringHardCoded(getPost().getImageFile())) {
                    Logger.logError("converImage url", "" + getPost().getImageFile());
                    fragment.get().startActivity(PhotoViewActivity.createIntent(context, getPost().getImageFile(), "", true));
                }
                break;
            case R.id.playPost:
                ArrayList<Post> posts = new ArrayList<Post>();
                posts.add(post);
                BusUtil.getAppBus().post(new SowtPlayerInput(posts));
                break;
            case R.id.echo_count_container:

                // The likes and echoes lists open only when their count is above zero, and for an
                // echoed post they use the original post's id.
                if (getPost() != null && getPost().getEchosCount() > 0) {
                    String postId;
                    if (getPost().isEchoed()) {
                        postId = getPost().getOrgPostId();
                    } else {
                        postId = getPost().getId();
                    }
                    context.startActivity(PeopleEchoPostActivity.createIntent(context, postId));
                }
                break;
            case R.id.likes_count_container:
                if (getPost() != null && getPost().getLikesCount() > 0) {
                    String postId;
                    if (getPost().isEchoed()) {
                        postId = getPost().getOrgPostId();
                    } else {
                        postId = getPost().getId();
                    }
                    context.startActivity(PeopleLikePostActivity.createIntent(context, postId));
                }
                break;
            case R.id.new_comment:
                if (getPost() != null) {

                    // Recording is allowed only when responses are enabled (value 1); otherwise a
                    // toast explains that comments are disabled.
                    if (getPost().getResponseEnabled() == 1) {
                        if (fragment.get() != null) {
                            String postId = getPost().isEchoed() ? getPost().getOrgPostId() : getPost().getId();
                            int maxDuration = UserPrefUtil.getUser(context).getCommentSeconds();
                            // Started from the fragment, so the fragment's onActivityResult
                            // receives REQUEST_CODE_NEW_COMMENT. The recording length is capped by
                            // the user's comment seconds from preferences.
                            fragment.get().startActivityForResult(RecordingActivity.createIntent(context, maxDuration, true, postId),
                                    PostDetailedFragment.REQUEST_CODE_NEW_COMMENT);
                        }
                    } else {
                        Toast.makeText(context, R.string.comments_disabled, Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.play_all_comments:
                if (this.comments != null) {
                    // Posts the whole stored list, not a copy, for sequential playback.
                    BusUtil.getAppBus().post(new SowtPlayerInput(this.comments));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Removes the first entry equal to the comment from the shared list; the caller must refresh
     * the list afterwards.
     */
    public void removeItem(Comment comment) {
        comments.remove(comment);
    }

    public View.OnClickListener getOverflowClickListener() {
        return mOverflowClickListener;
    }

    /**
     * Set this before rows are inflated; getView hands it to each new row's overflow view only
     * once.
     */
    public void setOverflowClickListener(View.OnClickListener listener) {
        mOverflowClickListener = listener;
    }


}
