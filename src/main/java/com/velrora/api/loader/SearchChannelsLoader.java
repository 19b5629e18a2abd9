/*
 * Runs one channel search in the background by sending the token and keyword, followed by two null
 * arguments, to Api.SearchApi.searchChannels. Only the constructor sets the keyword, and the
 * cached SearchChannels goes to the base loader.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.SearchChannels;

public class SearchChannelsLoader extends SowtNetworkCustomLoader<SearchChannels> {
    private String accessToken;
    private volatile String keyword;


    public SearchChannelsLoader(Context context, SearchChannels cachedData, String accessToken, String keyword) {
        super(context, cachedData);
        this.accessToken = accessToken;
        this.keyword = keyword;
    }

    @Override
    protected SearchChannels doLoadInBackground() throws Exception {
        return Api.SearchApi.searchChannels(accessToken, keyword, null, null);
    }

}
