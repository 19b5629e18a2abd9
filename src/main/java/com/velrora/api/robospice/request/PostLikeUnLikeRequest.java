/*
 * Packages one like or unlike of a post. The constructor stores the flag, token and post id, and
 * loadDataFromNetwork hands them to the post API.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

/**
 * Like or unlike a post.
 */
public class PostLikeUnLikeRequest extends SowtRequest<SowtJsonBaseBean> {

    private final boolean like;
    private final String accessToken;
    private final String postId;

    public PostLikeUnLikeRequest(boolean like, String accessToken, String postId) {
        super(SowtJsonBaseBean.class);
        this.like = like;
        this.accessToken = accessToken;
        this.postId = postId;
    }

    @Override
    public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
        // The flag goes last here, after the token and post id, although the constructor takes it
        // first.
        return Api.PostApi.likeUnlikePost(accessToken, postId, like);
    }
}
