/*
 * Fetches the logged-in user's info for one access token through Api.UserApi.getLoggedInUserInfo.
 * The cached LoggedInUserInfo goes to the base loader, and any exception from the call propagates.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.LoggedInUserInfo;

public class LoggedInUserInfoLoader extends SowtNetworkCustomLoader<LoggedInUserInfo> {

    private final String accessToken;

    public LoggedInUserInfoLoader(Context context, LoggedInUserInfo cachedData, String accessToken) {
        super(context, cachedData);
        this.accessToken = accessToken;
    }

    @Override
    protected LoggedInUserInfo doLoadInBackground() throws Exception {
        return Api.UserApi.getLoggedInUserInfo(accessToken);

    }

}
