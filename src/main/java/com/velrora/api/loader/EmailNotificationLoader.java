/*
 * Fetches the email notification settings for one access token through Api.UserApi in the
 * background. The cached EmailNotification is handed to the base loader, and any exception from
 * the call propagates out of doLoadInBackground.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.EmailNotification;

public class EmailNotificationLoader extends SowtNetworkCustomLoader<EmailNotification> {
    private final String accessToken;

    public EmailNotificationLoader(Context context, EmailNotification cachedData, String accessToken) {
        super(context, cachedData);
        this.accessToken = accessToken;
    }

    @Override
    protected EmailNotification doLoadInBackground() throws Exception {
        return Api.UserApi.getEmailNotificationsSettings(accessToken);
    }

}
