/*
 * Lists timeline posts as rows showing a cover image, author, counters, description, location and
 * an "echoed by" line. deliverNewResult replaces the post list, and getView fills a recycled or
 * newly inflated row from the Post at that position. The row reuses one ViewHolder stored in the
 * view's tag. Tags placed on the avatar and pause views carry the user id and the Post to onClick.
 * onClick then opens a profile or posts a player request on the app bus.
 */
package app.velrora.com.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.player.SowtPlayerInput;
import app.velrora.com.ui.activity.UserProfileActivity;
import app.velrora.com.ui.widget.SwotTextView;
import app.velrora.com.util.ImageLoaderUtil;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltebex.network.ui.EndlessMultiStateAbsListFragment;
import com.caltebex.network.util.StringUtils;
import com.velrora.api.model.Post;
import com.velrora.api.model.TimeLine;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Adapter that displays a list of posts
 *
 ***/

public class PostsAdapter extends EndlessMultiStateAbsListFragment.MainNetworkAdapter<TimeLine> implements View.OnClickListener {

    /**
     * One builder is shared by all getView calls and emptied with setLength(0) before each use, so
     * no string is built per row.
     */
    final StringBuilder builder = new StringBuilder();
    List<Post> posts;
    Post item;
    /**
     * item and holder are fields that each getView call overwrites. They describe only the row
     * most recently bound.
     */
    ViewHolder holder;
    private View.OnClickListener mOverflowClickListener;

    private final String loggedInUserId;
    /**
     * Read once from resources. It selects how the echoed-by line is phrased for the logged-in
     * user.
     */
    private final boolean isArabic;

    public PostsAdapter(Context context, boolean wrapped, String loggedInUserId) {
        super(context, wrapped);
        this.loggedInUserId = loggedInUserId;
        isArabic = context.getResources().getBoolean(R.bool.isArabic);
    }

    @Override
    public void deliverNewResult(TimeLine data) {
        // A null result or a null list is ignored, so the rows already shown stay on screen.
        if (data != null && data.getDataList() != null) {
            this.posts = data.getDataList();
            notifyDataSetChanged();
        }
    }


    @Override
    public void clearData() {
        // Drops the list without notifying, so the count becomes 0 only when the list next asks
        // for it.
        this.posts = null;
    }

    @Override
    public int getCount() {
        return posts == null ? 0 : posts.size();
    }

    @Override
    public Post getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Listeners are attached only when a row is inflated. A recycled row keeps the listeners
        // it got then, so setOverflowClickListener must be called before rows are created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_timeline_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.userImage.setOnClickListener(this);
            holder.pause.setOnClickListener(this);

            if (getOverflowClickListener() != null)
                holder.overflow.setOnClickListener(getOverflowClickListener());

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        item = getItem(position);

        // onClick and the overflow listener read these tags to learn which post or user was
        // tapped.
        holder.overflow.setTag(item);
        holder.pause.setTag(item);
        // For an echoed post the avatar shows the original author, so tapping it opens that
        // author's profile rather than the echoer's.
        holder.userImage.setTag(item.isEchoed() ? item.getOrgId() : item.getUserId());

        ImageLoader.getInstance().displayImage(item.isEchoed() ? item.getOrgUserPortrait() : item.getUserPortrait(), holder.userImage, ImageLoaderUtil.USER_IMAGE_OPTIONS);
        ImageLoader.getInstance().displayImage(item.getImageFile(), holder.coverImage, ImageLoaderUtil.POST_IMAGE_OPTIONS);

        holder.duration.setCustomText(UIUtil.getFormattedMinutesAndSeconds(item.getDuration()));
        holder.echoCount.setText(Integer.toString(item.getEchosCount()));
        holder.commentsCount.setText(Integer.toString(item.getResponseCount()));
        holder.likesCount.setText(Integer.toString(item.getLikesCount()));
        holder.name.setCustomText(item.isEchoed() ? item.getOrgUserFullName() : item.getUserFullName());

        // Reset before appending, otherwise the previous row's text would remain in the shared
        // builder. For example, username "sam" produces "@sam".
        builder.setLength(0);
        builder.append("@").append(item.isEchoed() ? item.getOrgUserUserName() : item.getUserUsername());
        holder.username.setCustomText(builder.toString());

        holder.createdOn.setCustomText(item.isEchoed() ? item.getOrgCreateOn() : item.getCreateOn());
        String desc = UIUtil.getRealText(item.getDescription());
        // Each TAG_PATTERN match in the description is colored with MAIN_COLOR. A blank
        // description is set as it is, without spans.
        if (!StringUtils.isBlankOrNullStringHardCoded(desc)) {
            SpannableString hashtagintitle = new SpannableString(desc);
            Matcher matcher = UIUtil.TAG_PATTERN.matcher(hashtagintitle);
            while (matcher.find()) {
                hashtagintitle.setSpan(new ForegroundColorSpan(UIUtil.MAIN_COLOR), matcher.start(), matcher.end(), 0);
            }
            holder.description.setCustomText(hashtagintitle);
        } else {
            holder.description.setCustomText(desc);
        }

        holder.location.setCustomText(UIUtil.getRealText(item.getLocationText()));

        if (item.isEchoed()) {
            holder.echoedBy.setVisibility(View.VISIBLE);
            // In an echoed post getUserId is the echoer, since the original author comes from the
            // Org getters.
            boolean postUserIdAsLoggedIn = loggedInUserId.equals(item.getUserId());

            // In Arabic, when the logged-in user echoed the post, a single "echoed by you" string
            // replaces the label and the value, so the value view is hidden.
            if (isArabic && postUserIdAsLoggedIn) {
                holder.echoedBy.setText(R.string.echoed_by_you);
                holder.echoedByValue.setVisibility(View.GONE);

            } else {
                holder.echoedBy.setText(R.string.echoed_by);
                holder.echoedByValue.setVisibility(View.VISIBLE);
            }

            // The value is still set to "you" when hidden, so it is correct if the Arabic branch
            // is not taken. Any other echoer is shown as "@username".
            if (postUserIdAsLoggedIn) {
                holder.echoedByValue.setText(R.string.you);

            } else {

                builder.setLength(0);
                builder.append("@").append(item.getUserUsername());
                holder.echoedByValue.setCustomText(builder.toString());
            }

        } else {
            // Both views are hidden for non-echoed posts, so a recycled row cannot show the
            // previous post's echo line.
            holder.echoedByValue.setVisibility(View.GONE);
            holder.echoedBy.setVisibility(View.GONE);
        }

        return convertView;
    }

    public View.OnClickListener getOverflowClickListener() {
        return mOverflowClickListener;
    }

    public void setOverflowClickListener(View.OnClickListener listener) {
        mOverflowClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userImage:

                // The tag is the String set in getView: the original author's id for echoed posts,
                // otherwise the poster's.
                final String userId = (String) v.getTag();

                v.getContext().startActivity(UserProfileActivity.createIntent(v.getContext(), userId));
                break;

            case R.id.pause:
                // Playback is requested for the tapped post alone. It is wrapped in a one-item
                // list and posted as a SowtPlayerInput on the app bus.
                final Post selectedPost = (Post) v.getTag();
                final ArrayList<Post> selectedPosts = new ArrayList<Post>();
                selectedPosts.add(selectedPost);
                final SowtPlayerInput sowtPlayerInput = new SowtPlayerInput(selectedPosts);
                BusUtil.getAppBus().post(sowtPlayerInput);
                break;

            default:
                break;
        }
    }

    public List<Post> getPosts() {
        return posts;
    }

    static class ViewHolder {

        @InjectView(R.id.coverImage)
        ImageView coverImage;
        @InjectView(R.id.userImage)
        ImageView userImage;
        @InjectView(R.id.post_duration_formated)
        SwotTextView duration;
        @InjectView(R.id.echoCount)
        SwotTextView echoCount;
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
        @InjectView(R.id.overflow)
        ImageView overflow;
        @InjectView(R.id.triangle)
        View triangle;
        @InjectView(R.id.pause)
        ImageView pause;


        /**
         * Injects the views and stores the holder in the row's tag for getView to read back. It
         * then waits for the first pre-draw to place the triangle.
         */
        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
            v.setTag(this);
            ViewTreeObserver tb = triangle.getViewTreeObserver();
            final int initialMargin = v.getContext().getResources().getDimensionPixelSize(R.dimen.triangle_margin_left_without_triagle_Drawable_size);

            tb.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // remove old listener
                    ViewTreeObserver tb = triangle.getViewTreeObserver();
                    // The observer is fetched again, because the one captured at setup may no
                    // longer be alive, and removing this listener makes the adjustment run once
                    // per holder.
                    if (tb.isAlive()) {
                        tb.removeOnPreDrawListener(this);
                    }

                    // now we will set the left margin
                    int finalWidth = triangle.getMeasuredWidth();
                    // Centers the triangle on the dimension offset. For example, a 40 px offset
                    // and a 20 px wide triangle give a left margin of 30.
                    int finalMargin = initialMargin - (finalWidth / 2);

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) triangle.getLayoutParams();
                    params.leftMargin = finalMargin;
                    triangle.setLayoutParams(params);

                    // Returning true lets the current frame draw; setLayoutParams asks for a new
                    // layout with the new margin.
                    return true;
                }
            });

        }
    }
}
