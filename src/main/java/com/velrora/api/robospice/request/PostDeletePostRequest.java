/*
 * RoboSpice request that deletes a post, returning the response bean from Api.PostApi.deletePost.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class PostDeletePostRequest extends SowtRequest<SowtJsonBaseBean> {

	private final String accessToken;
	private final String postId;
	
	public PostDeletePostRequest(String accessToken, String postId) {
		super(SowtJsonBaseBean.class);
		this.accessToken = accessToken;
		this.postId = postId;
	}

	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		// postId is passed before accessToken, the reverse of the constructor.
		return Api.PostApi.deletePost(postId, accessToken);
	}

}
