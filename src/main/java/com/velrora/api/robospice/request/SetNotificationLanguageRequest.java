/*
 * Packages one call that sets the notification language. It stores the token, the language string
 * and the competitions_check value for loadDataFromNetwork to pass on unchanged.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

/**
 * Set the language you receive notification
 */
public class SetNotificationLanguageRequest extends SowtRequest<SowtJsonBaseBean> {
    private final String accessToken;
    private final String lang;
    /**
     * This value is kept as a String and forwarded as is. Nothing here parses or checks it, so its
     * format is whatever the user API expects.
     */
    private final String competitions_check;

    public SetNotificationLanguageRequest(String accessToken, String lang, String competitions_check) {
        super(SowtJsonBaseBean.class);
        this.accessToken = accessToken;
        this.lang = lang;
        this.competitions_check = competitions_check;
    }

    @Override
    public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
        return Api.UserApi.setNotificationLanguage(accessToken, lang, competitions_check);
    }
}
