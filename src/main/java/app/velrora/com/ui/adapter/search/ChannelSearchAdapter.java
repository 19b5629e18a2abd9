/*
 * Sets the result type to SearchChannels and adds nothing else; loading, counting and cell binding
 * all come from ChannelsAdapter.
 */
package app.velrora.com.ui.adapter.search;

import android.content.Context;

import app.velrora.com.ui.adapter.ChannelsAdapter;

import com.velrora.api.model.SearchChannels;

/**
 * The channels found by a search, in the same grid cells as the channels screen.
 */
public class ChannelSearchAdapter extends ChannelsAdapter<SearchChannels> {

    public ChannelSearchAdapter(Context context, boolean isWrapped) {
        super(context, isWrapped);
    }
}
