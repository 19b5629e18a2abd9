/*
 * Runs one user search by sending the token and keyword, followed by two null arguments, to
 * Api.SearchApi.searchUsers. The constructor takes keyword before accessToken, the reverse of
 * SearchChannelsLoader's order.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.People;

public class SearchUsersLoader extends SowtNetworkCustomLoader<People> {
    private String accessToken;
    private volatile String keyword;


    public SearchUsersLoader(Context context, People cachedData, String keyword, String accessToken) {
        super(context, cachedData);
        this.accessToken = accessToken;
        this.keyword = keyword;
    }

    @Override
    protected People doLoadInBackground() throws Exception {
        return Api.SearchApi.searchUsers(accessToken, keyword, null, null);
    }

}
