/*
 * Fetches the push notification settings for one access token through
 * Api.UserApi.getPushNotificationsSettings in the background. The cached PushNotifications goes to
 * the base loader, and exceptions propagate.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.PushNotifications;

public class PushNotificationLoader extends SowtNetworkCustomLoader<PushNotifications> {
    private final String accessToken;

    public PushNotificationLoader(Context context, PushNotifications cachedData, String accessToken) {
        super(context, cachedData);
        this.accessToken = accessToken;
    }

    @Override
    protected PushNotifications doLoadInBackground() throws Exception {
        return Api.UserApi.getPushNotificationsSettings(accessToken);
    }

}
