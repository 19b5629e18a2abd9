/*
 * RoboSpice request that likes or unlikes a post; the server response is stored in the
 * PostActionBean given at construction, and that same bean is returned so the listener sees the
 * post context.
 */
package com.velrora.api.robospice.request;

import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;
import com.velrora.api.robospice.model.PostActionBean;

public class LikeUnLikePostRequest extends SowtRequest<PostActionBean>{


	private final boolean like;
	private final String accessToken;
	private final String postId;
	private final PostActionBean bean;
	
	public LikeUnLikePostRequest(boolean like, String accessToken, String postId, PostActionBean bean) {
		super(PostActionBean.class);
		this.like = like;
		this.accessToken = accessToken;
		this.postId = postId;
		this.bean = bean;
	}
	
	@Override
	public PostActionBean loadDataFromNetwork() throws Exception {
		// A null bean makes this throw after the network call, failing the request.
		bean.setResponse(Api.PostApi.likeUnlikePost(accessToken, postId, like));
		return bean;
	}

}
