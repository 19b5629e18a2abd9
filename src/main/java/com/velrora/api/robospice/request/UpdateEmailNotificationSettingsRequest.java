/*
 * Packages one update of the five email notification settings. The constructor captures the token
 * and each setting string, and loadDataFromNetwork passes them to the user API in the same order.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

/**
 * Update email notification settings.
 */
public class UpdateEmailNotificationSettingsRequest extends SowtRequest<SowtJsonBaseBean> {

    private final String accessToken;
    /**
     * Each notify_ value is stored as given and forwarded unchanged; this class does no conversion
     * or null check.
     */
    private final String notify_follow;
    private final String notify_like;
    private final String notify_response;
    private final String notify_echo;
    private final String notify_tag;

    public UpdateEmailNotificationSettingsRequest(String accessToken, String notify_follow, String notify_like,
                                                  String notify_response, String notify_echo, String notify_tag) {
        super(SowtJsonBaseBean.class);
        this.accessToken = accessToken;
        this.notify_follow = notify_follow;
        this.notify_like = notify_like;
        this.notify_response = notify_response;
        this.notify_echo = notify_echo;
        this.notify_tag = notify_tag;
    }

    @Override
    public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
        // The argument order must stay follow, like, response, echo, tag. All of these are
        // Strings, so a swap would still compile.
        return Api.UserApi.updateEmailNotificationSettings(accessToken, notify_follow,
                notify_like, notify_response, notify_echo, notify_tag);
    }
}
