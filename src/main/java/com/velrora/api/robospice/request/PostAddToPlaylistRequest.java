/*
 * RoboSpice request that adds a post to the user's playlist or removes it, depending on the
 * addToPlaylist flag, returning the response bean from Api.UserApi.addRemoveToPlayList.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class PostAddToPlaylistRequest extends SowtRequest<SowtJsonBaseBean>{

	private final boolean addToPlaylist ; 
	private final String accessToken;
	private final String postId;
	
	public PostAddToPlaylistRequest(boolean addToPlaylist, String accessToken,
			String postId) {
		super(SowtJsonBaseBean.class);
		this.addToPlaylist = addToPlaylist;
		this.accessToken = accessToken;
		this.postId = postId;
	}

	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		// The flag comes first, then postId, then the token.
		return Api.UserApi.addRemoveToPlayList(addToPlaylist, postId, accessToken);
	}

}
