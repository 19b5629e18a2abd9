/*
 * Fetches the user's hashtag list for one access token through Api.DiscoverApi.getUserHashTagList
 * in a single unpaged background call. The cached UserHashTagList goes to the base loader.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.UserHashTagList;

public class UserHashTagListLoader extends SowtNetworkCustomLoader<UserHashTagList> {

    private final String accessToken;

    public UserHashTagListLoader(Context context, UserHashTagList cachedData, String accessToken) {
        super(context, cachedData);
        this.accessToken = accessToken;
    }

    @Override
    protected UserHashTagList doLoadInBackground() throws Exception {
        return Api.DiscoverApi.getUserHashTagList(accessToken);

    }

}
