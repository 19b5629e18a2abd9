/*
 * Packages one update of the five push notification settings. The constructor stores the token and
 * each setting string, and loadDataFromNetwork forwards them to the user API in constructor order.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

/**
 * Update push notification settings.
 */
public class UpdatePushNotificationSettingsRequest extends SowtRequest<SowtJsonBaseBean> {
    private final String accessToken;
    /**
     * Each notify_push_ value is kept as the caller's String and sent unchanged; nothing here
     * validates or converts it.
     */
    private final String notify_push_follow;
    private final String notify_push_like;
    private final String notify_push_response;
    private final String notify_push_echo;
    private final String notify_push_tag;

    public UpdatePushNotificationSettingsRequest(String accessToken, String notify_push_follow, String notify_push_like,
                                                 String notify_push_response, String notify_push_echo,
                                                 String notify_push_tag) {
        super(UpdatePushNotificationSettingsRequest.class);
        this.accessToken = accessToken;
        this.notify_push_follow = notify_push_follow;
        this.notify_push_like = notify_push_like;
        this.notify_push_response = notify_push_response;
        this.notify_push_echo = notify_push_echo;
        this.notify_push_tag = notify_push_tag;
    }

    @Override
    public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
        // All six parameters are Strings, so the compiler cannot catch a reordering here. Keep
        // follow, like, response, echo, tag in step with the constructor.
        return Api.UserApi.updatePushNotificationSettings(accessToken, notify_push_follow,
                notify_push_like, notify_push_response, notify_push_echo, notify_push_tag);
    }
}
