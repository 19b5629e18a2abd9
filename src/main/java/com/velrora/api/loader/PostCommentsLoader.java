/*
 * Loads all comments of one post in a single background call to Api.CommentsApi.getPostComments.
 * No cursor or limit is used. The post id and token are fixed at construction, and the cached
 * PostComments goes to the base loader.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.PostComments;

public class PostCommentsLoader extends SowtNetworkCustomLoader<PostComments> {

    private final String postId;
    private final String accessToken;

    public PostCommentsLoader(Context context, PostComments cachedData, String postId, String accessToken) {
        super(context, cachedData);
        this.postId = postId;
        this.accessToken = accessToken;
    }

    @Override
    protected PostComments doLoadInBackground() throws Exception {
        return Api.CommentsApi.getPostComments(postId, accessToken);

    }

}
