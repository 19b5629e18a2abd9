/*
 * Keeps the data list from the latest successful result and builds each cell from a recycled view
 * or a newly inflated one. Each new view carries its ViewHolder as a tag. inflater comes from the
 * base adapter, and the name shown depends on the item's channel flag.
 */
package app.velrora.com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.velrora.com.R;
import app.velrora.com.ui.widget.SwotTextView;
import app.velrora.com.util.ImageLoaderUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.caltebex.network.beans.EndlessSowtJsonBaseBean;
import com.caltebex.network.ui.EndlessMultiStateAbsListFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrora.api.model.UserInfo;

import java.util.List;

/**
 * Grid cells of channels: the channel's portrait and name. Every item is a UserInfo.
 */
public class ChannelsAdapter<T extends EndlessSowtJsonBaseBean<UserInfo>> extends EndlessMultiStateAbsListFragment.MainNetworkAdapter<T> {

    /**
     * Null until a good result arrives and again after clearData; getCount treats null as an empty
     * list.
     */
    private List<UserInfo> data;

    public ChannelsAdapter(Context context, boolean isWrapped) {
        super(context, isWrapped);
    }

    @Override
    public void deliverNewResult(T data) {
        // A null or unsuccessful result leaves the current list in place.
        if (data == null || !data.isStatus())
            return;

        // Replaces rather than appends: after this call the adapter shows exactly this result's
        // data list.
        this.data = data.getDataList();
    }

    @Override
    public void clearData() {
        data = null;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Valid only for positions 0 to getCount() minus 1, the range the list view asks for.
     */
    @Override
    public UserInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo item = getItem(position);
        ViewHolder holder;
        // A new view gets a new holder, which tags itself on the view; a recycled view's holder is
        // read back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_channels, parent, false);
            holder = new ViewHolder(convertView);
        } else holder = (ViewHolder) convertView.getTag();

        // When isThisUserChannel is true the cell shows the channel name; otherwise it shows the
        // full name.
        holder.text.setCustomText(item.isThisUserChannel() ? item.getChannelName() : item.getFullName());
        ImageLoader.getInstance().displayImage(item.getPortrait(), holder.image, ImageLoaderUtil.USER_IMAGE_OPTIONS);
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.image)
        ImageView image;
        @InjectView(R.id.text)
        SwotTextView text;

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
            // Tagging here lets getView find the holder again when this view is recycled.
            v.setTag(this);
        }
    }
}
