/*
 * Fetches the topic list for one access token through Api.DiscoverApi.getTopics in a single
 * background call. Any exception propagates out of doLoadInBackground.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.Topics;

public class TopicsLoader extends SowtNetworkCustomLoader<Topics> {

    private final String accessToken;

    public TopicsLoader(Context context, Topics cachedData, String accessToken) {
        super(context, cachedData);
        this.accessToken = accessToken;
    }

    @Override
    protected Topics doLoadInBackground() throws Exception {

        return Api.DiscoverApi.getTopics(accessToken);
    }

}
