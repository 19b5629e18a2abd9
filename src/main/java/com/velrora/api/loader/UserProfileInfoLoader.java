/*
 * Loads one user's profile in the background: the base loader gets the context and any cached
 * profile, and doLoadInBackground fetches it through Api.UserApi with the id and access token
 * fixed at construction.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.UserProfileInfo;

public class UserProfileInfoLoader extends SowtNetworkCustomLoader<UserProfileInfo> {

    private final String id;
    private final String accessToken;


    /**
     * cachedData is handed to the base loader as it stands.
     */
    public UserProfileInfoLoader(Context context, UserProfileInfo cachedData, String id, String accessToken) {
        super(context, cachedData);
        this.id = id;
        this.accessToken = accessToken;
    }

    @Override
    protected UserProfileInfo doLoadInBackground() throws Exception {
        return Api.UserApi.getUserInfoById(id, accessToken);
    }
}
