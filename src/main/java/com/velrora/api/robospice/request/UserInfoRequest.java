/*
 * Fetches a user's profile by id. The constructor stores the token and id, and loadDataFromNetwork
 * asks the user API for the profile info of that id.
 */
package com.velrora.api.robospice.request;

import com.velrora.api.core.Api;
import com.velrora.api.model.UserProfileInfo;
import com.velrora.api.robospice.SowtRequest;

public class UserInfoRequest extends SowtRequest<UserProfileInfo> {

    private final String accessToken;
    private final String id;

    public UserInfoRequest(String accessToken, String id) {
        super(UserInfoRequest.class);
        this.accessToken = accessToken;
        this.id = id;
    }

    @Override
    public UserProfileInfo loadDataFromNetwork() throws Exception {
        // The id comes before the token here, the reverse of the constructor's order.
        return Api.UserApi.getUserInfoById(id, accessToken);
    }
}
