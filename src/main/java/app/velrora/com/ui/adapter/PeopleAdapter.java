/*
 * Supplies a list widget with one row per user from a People result, showing a portrait, a display
 * name, an @username, a follows-you label and an overflow control. deliverNewResult replaces the
 * held list only for a non-null successful result, clearData drops it, and getCount, getItem and
 * getView read from it. Rows are recycled: a ViewHolder is created and stored as the view tag only
 * when a row is first inflated, and the overflow listener is attached at that point only. The
 * logged-in user's id is read once in the constructor and hides the overflow control on that
 * user's own row.
 */
package app.velrora.com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.util.ImageLoaderUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltebex.network.ui.EndlessMultiStateAbsListFragment;
import com.velrora.api.model.People;
import com.velrora.api.model.UserInfo;
import com.velrora.api.pref.UserPrefUtil;

import java.util.List;

public class PeopleAdapter extends EndlessMultiStateAbsListFragment.MainNetworkAdapter<People> {

    final StringBuilder builder = new StringBuilder(128);
    private View.OnClickListener mOverflowClickListener;
    private final String loggedInUserId;
    private List<UserInfo> data;

    public PeopleAdapter(Context context, boolean isWrapped) {
        super(context, isWrapped);
        loggedInUserId = UserPrefUtil.getUser(context).getId();
    }

    @Override
    public void deliverNewResult(People data) {
        // A null or unsuccessful result keeps the current list, so rows already shown stay
        // visible.
        if (data == null || !data.isStatus())
            return;

        // Replaces the previous list rather than appending to it.
        this.data = data.getDataList();
    }

    public List<UserInfo> getPeopleList() {
        return data;
    }

    @Override
    public void clearData() {
        data = null;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public UserInfo getItem(int position) {
        // No null check here: while data is null, getCount returns 0, so no position is requested.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserInfo item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_people_layout, parent, false);
            holder = new ViewHolder(convertView);
            // Attached only when a row is inflated, so rows created before
            // setOverflowClickListener is called never receive the listener.
            if (mOverflowClickListener != null)
                holder.overflow.setOnClickListener(mOverflowClickListener);
        } else holder = (ViewHolder) convertView.getTag();

        holder.follow_you.setVisibility((item.getFollowerStatus() == 1) ? View.VISIBLE : View.GONE);

        // Channel entries show the channel name; other users show their full name.
        holder.name.setText(item.isThisUserChannel() ? item.getChannelName() : item.getFullName());

        builder.setLength(0);
        builder.append("@").append(item.getUsername());
        holder.username.setText(builder.toString());

        ImageLoader.getInstance().displayImage(item.getPortrait(), holder.image, ImageLoaderUtil.USER_IMAGE_OPTIONS);
        // The tag lets one shared click listener tell which user's row was tapped.
        holder.overflow.setTag(item);

        // The logged-in user gets no overflow menu on their own entry
        if (item.getId().equals(loggedInUserId)) {
            holder.overflow.setVisibility(View.GONE);
        } else {
            // Needed because a recycled row may still be hidden from an earlier logged-in-user
            // entry.
            holder.overflow.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setOverflowClickListener(View.OnClickListener listener) {
        mOverflowClickListener = listener;
    }

    static class ViewHolder {

        @InjectView(R.id.userImage)
        ImageView image;
        @InjectView(R.id.text)
        TextView name;
        @InjectView(R.id.text2)
        TextView username;
        @InjectView(R.id.follow_you)
        TextView follow_you;
        @InjectView(R.id.overflow)
        View overflow;

        /**
         * Stores itself as the row's tag, which getView reads back when it reuses convertView.
         */
        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
            v.setTag(this);
        }
    }
}
