/*
 * Packages one echo or unecho of a post as a request. The constructor stores the inputs, and
 * loadDataFromNetwork forwards them to the post API.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

/**
 * Echo or Unecho a post.
 */
public class PostEchoUnEchoRequest extends SowtRequest<SowtJsonBaseBean> {
    private final boolean echo;
    private final String accessToken;
    private final String postId;

    public PostEchoUnEchoRequest(boolean echo, String accessToken, String postId) {
        super(SowtJsonBaseBean.class);
        this.echo = echo;
        this.accessToken = accessToken;
        this.postId = postId;
    }

    @Override
    public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
        // The API takes the token, then the post id, then the flag, which is not the constructor's
        // order of flag, token, post id.
        return Api.PostApi.echoUnEchoPost(accessToken, postId, echo);
    }
}
