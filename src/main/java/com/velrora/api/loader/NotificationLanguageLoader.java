/*
 * Fetches the notification language setting for one access token through Api.UserApi and returns
 * it as a SowtJsonBaseBean. The base loader is extended without a type argument, matching the
 * untyped cached bean passed to it.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;

public class NotificationLanguageLoader extends SowtNetworkCustomLoader {
    private final String accessToken;

    public NotificationLanguageLoader(Context context, SowtJsonBaseBean cachedData, String accessToken) {
        super(context, cachedData);
        this.accessToken = accessToken;
    }

    @Override
    protected SowtJsonBaseBean doLoadInBackground() throws Exception {
        return Api.UserApi.getNotificationLanguage(accessToken);
    }

}
