/*
 * Packages one follow or unfollow of a user. The constructor stores the flag, the target user id
 * and the token, and loadDataFromNetwork passes them to the user API.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

/**
 * Follow or unfollow the specified user.
 */
public class UserFollowUnFollowRequest extends SowtRequest<SowtJsonBaseBean> {

    private final boolean follow;
    private final String userId;
    private final String accessToken;

    public UserFollowUnFollowRequest(boolean follow, String userId, String accessToken) {
        super(SowtJsonBaseBean.class);
        this.follow = follow;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
        // The API takes the flag, the token, then the user id, unlike the constructor's order of
        // flag, user id, token.
        return Api.UserApi.followUnfollow(follow, accessToken, userId);
    }
}
