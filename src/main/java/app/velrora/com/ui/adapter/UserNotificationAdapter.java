/*
 * Lists user notifications as rows with a type icon, age, unread marker, avatar and a sentence.
 * The sentence starts with the actor's name in bold. deliverNewResult replaces the list, and
 * getView fills a new or recycled row through the ViewHolder kept in its tag. The sentence text
 * comes from a string array indexed by notification type. getImageResourceFromType maps the same
 * type to an icon.
 */
package app.velrora.com.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.velrora.com.R;
import app.velrora.com.ui.CustomTypefaceSpan;
import app.velrora.com.ui.widget.SwotTextView;
import app.velrora.com.util.ImageLoaderUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.devspark.robototextview.util.RobotoTypefaceManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltebex.network.ui.EndlessMultiStateAbsListFragment;
import com.velrora.api.model.Notification;
import com.velrora.api.model.UserNotification;

import java.util.List;

/**
 * Adapter that displays a list of user notifications
 *
 ***/

public class UserNotificationAdapter extends EndlessMultiStateAbsListFragment.MainNetworkAdapter<UserNotification> {
    /**
     * Shared by all getView calls and emptied before each use, so the sentence is built without a
     * new builder per row.
     */
    final StringBuilder builder = new StringBuilder(128);
    final Typeface boldTypeFace;
    /**
     * Loaded once from resources. getView indexes it by notification type.
     */
    private final String[] notificationPlaceHolders;
    private final boolean isArabic;
    private List<Notification> notifications;
    Notification item;

    ViewHolder holder;

    public UserNotificationAdapter(Context context, boolean wrapped) {
        super(context, wrapped);
        boldTypeFace = RobotoTypefaceManager.obtainTypeface(context, RobotoTypefaceManager.Typeface.ROBOTO_BOLD);
        notificationPlaceHolders = context.getResources().getStringArray(R.array.notifications_text);
        isArabic = context.getResources().getBoolean(R.bool.isArabic);
    }

    @Override
    public void deliverNewResult(UserNotification data) {
        // A null result or a null list is ignored and the current rows stay.
        if (data != null && data.getDataList() != null) {
            this.notifications = data.getDataList();
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearData() {
        // Drops the list without notifying; the count becomes 0 when the list next asks.
        this.notifications = null;
    }

    @Override
    public int getCount() {
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public Notification getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_notification, parent, false);
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.type.setImageResource(getImageResourceFromType(item.getType()));
        holder.age.setCustomText(item.getAge());
        // The divider marks unread notifications: it is visible only when read is 0. Otherwise it
        // is INVISIBLE, keeping its space in the layout.
        holder.newDivider.setVisibility(item.getRead() == 0 ? View.VISIBLE : View.INVISIBLE);

        ImageLoader.getInstance().displayImage(item.getPortrait(), holder.userImage, ImageLoaderUtil.USER_IMAGE_OPTIONS);

        // the full name is wrapped in direction marks and shown in bold
        builder.setLength(0);
        // The placeholder index is (type - 1) % 9. Type 1 picks index 0, type 9 picks index 8, and
        // type 10 wraps back to 0.
        builder.append('\u202a').append(item.getFullName()).append('\u200e').append(" ").append(notificationPlaceHolders[(item.getType() - 1) % 9]);
        final SpannableString spannableString = new SpannableString(builder.toString());
        // The span starts at 1 to skip the leading mark and ends after the name. For example,
        // "Sam" gives the range 1 to 4, leaving the trailing mark and the placeholder text in the
        // regular face.
        spannableString.setSpan(new CustomTypefaceSpan(boldTypeFace), 1, item.getFullName().length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.text.setCustomText(spannableString);

        return convertView;
    }

    /**
     * Returns the follower icon for type 1 and for any type not listed. Types 2 and 3 map to
     * likes, 4 to echo, 5, 6 and 9 to comment, and 7 and 8 to tag.
     */
    public static int getImageResourceFromType(int type) {
        int imageResource = R.drawable.ic_notification_follower;
        switch (type) {

            case 2:
            case 3:
                imageResource = R.drawable.ic_notification_likes;
                break;

            case 4:
                imageResource = R.drawable.ic_notification_echo;
                break;

            case 5:
            case 6:
            case 9:
                imageResource = R.drawable.ic_notification_comment;
                break;

            case 7:
            case 8:
                imageResource = R.drawable.ic_notification_tag;
                break;
            default:
                break;
        }

        return imageResource;
    }

    static class ViewHolder {

        @InjectView(R.id.type)
        ImageView type;
        @InjectView(R.id.userImage)
        ImageView userImage;
        @InjectView(R.id.divider)
        View newDivider;
        @InjectView(R.id.age)
        SwotTextView age;
        @InjectView(R.id.text)
        SwotTextView text;

        /**
         * Injects the views and stores the holder in the row's tag, where getView reads it back
         * for recycled rows.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }
}
