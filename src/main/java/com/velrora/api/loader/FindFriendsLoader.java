/*
 * Runs one background friend lookup by passing find_in, the id list and the access token to
 * Api.UserApi.findFriends and returning its People. The id list is stored by reference, not
 * copied, so any change the caller makes to it before the load runs is what gets sent.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtNetworkCustomLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.People;

import java.util.List;

public class FindFriendsLoader extends SowtNetworkCustomLoader<People> {
    private final String accessToken;
    private final String find_in;
    private final List<String> ids;

    public FindFriendsLoader(Context context, People data, String accessToken, String find_in, List<String> ids) {
        super(context, data);
        this.accessToken = accessToken;
        this.find_in = find_in;
        this.ids = ids;
    }

    @Override
    protected People doLoadInBackground() throws Exception {
        return Api.UserApi.findFriends(find_in, ids, accessToken);
    }
}
