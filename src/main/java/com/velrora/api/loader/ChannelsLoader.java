/*
 * Pages through channels for one access token. doInBackground receives the next cursor and the
 * limit and fetches that page through Api.ChannelApi.getChannels. returnNewObjectIfNotNull turns a
 * non-null result into a new Channels built from it and passes null through unchanged.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtEndlessNetworkLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.Channels;

public class ChannelsLoader extends SowtEndlessNetworkLoader<Channels> {
    private final String accessToken;

    public ChannelsLoader(Context context, boolean isLoading, boolean hasMore, boolean hasError, String limit, String next, String accessToken) {
        super(context, isLoading, hasMore, hasError, limit, next);
        this.accessToken = accessToken;
    }

    @Override
    protected Channels returnNewObjectIfNotNull(Channels object) {
        return object == null ? null : new Channels(object);
    }

    @Override
    protected Channels doInBackground(String next, String limit) {
        return Api.ChannelApi.getChannels(accessToken, next, limit);
    }
}
