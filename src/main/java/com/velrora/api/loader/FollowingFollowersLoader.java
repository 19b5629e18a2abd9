/*
 * Pages a People list for one user id through Api.UserApi.getFollowingFollowers. Each page passes
 * the isFollowing flag, the token, the next cursor and the limit. returnNewObjectIfNotNull copies
 * a non-null result into a new People and passes null through.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtEndlessNetworkLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.People;

public class FollowingFollowersLoader extends SowtEndlessNetworkLoader<People> {
    private final String id;
    private final String accessToken;
    /**
     * Fixed for the life of the instance, so switching between the two lists needs a new loader.
     */
    private final boolean isFollowing;

    public FollowingFollowersLoader(Context context, boolean isLoading, boolean hasMore, boolean hasError, String limit, String next, String id, String accessToken, boolean isFollowing) {
        super(context, isLoading, hasMore, hasError, limit, next);
        this.id = id;
        this.accessToken = accessToken;
        this.isFollowing = isFollowing;
    }

    @Override
    protected People returnNewObjectIfNotNull(People object) {
        return object == null ? null : new People(object);

    }

    @Override
    protected People doInBackground(String next, String limit) {
        return Api.UserApi.getFollowingFollowers(isFollowing, id, accessToken, next, limit);

    }
}
