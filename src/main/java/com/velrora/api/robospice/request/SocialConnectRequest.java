/*
 * Packages a call that links the current user to a social account. The constructor turns the
 * network code into text, and loadDataFromNetwork forwards that text with the ids and the token.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

/**
 * Connect current sowt user with social account
 */
public class SocialConnectRequest extends SowtRequest<SowtJsonBaseBean> {
    /**
     * These are the codes for the connectVia constructor argument. Other ints are not rejected and
     * pass through as their text.
     */
    public static final int CONNECT_VIA_FACEBOOK = 1;
    public static final int CONNECT_VIA_TWITTER = 2;
    public static final int CONNECT_VIA_PLUS = 3;
    private final String accessToken;
    private final String userId;
    private final String socialId;
    private final String connectVia;

    public SocialConnectRequest(String accessToken, String userId, String socialId, int connectVia) {
        super(SowtJsonBaseBean.class);
        this.accessToken = accessToken;
        this.userId = userId;
        this.socialId = socialId;
        // For example, CONNECT_VIA_TWITTER (2) is stored as "2".
        this.connectVia = Integer.toString(connectVia);
    }

    @Override
    public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
        return Api.UserApi.socialConnect(socialId, userId, accessToken, connectVia);
    }
}
