/*
 * Loads one post by id in a single background call. The constructor takes postId before
 * accessToken, but Api.PostApi.getPostById receives the token first and the id second.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.SinglePost;

public class SinglePostLoader extends SowtNetworkCustomLoader<SinglePost> {

    private final String postId;
    private final String accessToken;

    public SinglePostLoader(Context context, SinglePost cachedData, String postId, String accessToken) {
        super(context, cachedData);
        this.postId = postId;
        this.accessToken = accessToken;
    }

    @Override
    protected SinglePost doLoadInBackground() throws Exception {
        return Api.PostApi.getPostById(accessToken, postId);

    }

}
