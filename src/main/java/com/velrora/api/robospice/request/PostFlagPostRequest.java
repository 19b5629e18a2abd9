/*
 * Packages one flag-a-post call as a request. The constructor stores the post id and token for
 * loadDataFromNetwork to use later.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

/**
 * Flag a post as inappropriate.
 */
public class PostFlagPostRequest extends SowtRequest<SowtJsonBaseBean> {

    private final String postId;
    private final String accessToken;

    public PostFlagPostRequest(String postId, String accessToken) {
        super(SowtJsonBaseBean.class);
        this.postId = postId;
        this.accessToken = accessToken;
    }

    @Override
    public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
        // The order is swapped here: the constructor takes the post id first, but the API call
        // takes the token first.
        return Api.FlagApi.flagPost(accessToken, postId);
    }
}
