/*
 * Shows topic tags as rows of a photo and a name. newView inflates a row and attaches a ViewHolder
 * through the view's tag. bindView reads that holder back and fills it from the Tag at the
 * position. The list is replaced as a whole through setTopics.
 */
package app.velrora.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.velrora.com.R;
import app.velrora.com.ui.widget.SwotTextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrora.api.model.Tag;

import java.util.List;

/**
 * Adapter that displays a list of topics
 *
 ***/

public class TopicsAdapter extends BindableAdapter<Tag> {
    ViewHolder holder;
    private List<Tag> topics;

    public TopicsAdapter(Context context) {
        super(context);
    }

    @Override
    public Tag getItem(int position) {
        return topics.get(position);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        final View root = inflater.inflate(R.layout.adapter_channels, container, false);
        // The new holder is not kept here: its constructor stores it in root's tag, which bindView
        // reads.
        new ViewHolder(root);
        return root;
    }

    @Override
    public void bindView(Tag item, int position, View view) {
        holder = (ViewHolder) view.getTag();

        ImageLoader.getInstance().displayImage(item.getPhoto(), holder.image);

        holder.text.setCustomText(item.getName());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is not reached before setTopics.
        return topics == null ? 0 : topics.size();
    }

    public List<Tag> getTopics() {
        return topics;
    }

    public void setTopics(List<Tag> topics) {
        // Invalidates the old data before swapping the list, then notifies that the new list is in
        // place.
        notifyDataSetInvalidated();
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        @InjectView(R.id.image)
        ImageView image;
        @InjectView(R.id.text)
        SwotTextView text;


        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
            v.setTag(this);
        }
    }
}
