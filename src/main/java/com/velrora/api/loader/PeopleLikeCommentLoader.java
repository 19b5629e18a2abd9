/*
 * Pages the People who liked one comment. The comment id and token are fixed at construction, and
 * each page request adds the next cursor and limit before going to
 * Api.UserApi.getPeopleWhoLikeComment. A non-null page is copied into a new People, and null is
 * returned as null.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtEndlessNetworkLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.People;

public class PeopleLikeCommentLoader extends SowtEndlessNetworkLoader<People> {

    private final String commentId;
    private final String accessToken;

    public PeopleLikeCommentLoader(Context context, boolean isLoading, boolean hasMore, boolean hasError, String limit, String next, String commentId, String accessToken) {
        super(context, isLoading, hasMore, hasError, limit, next);
        this.commentId = commentId;
        this.accessToken = accessToken;
    }

    @Override
    protected People returnNewObjectIfNotNull(People object) {
        return object == null ? null : new People(object);

    }

    @Override
    protected People doInBackground(String next, String limit) {
        return Api.UserApi.getPeopleWhoLikeComment(commentId, accessToken, next, limit);

    }

}
