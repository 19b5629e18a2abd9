/*
 * RoboSpice request that deletes one comment from a post; on the worker thread it passes postId,
 * commentId and accessToken to Api.CommentsApi.deleteComment and returns its response bean.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class CommentDeleteRequest extends SowtRequest<SowtJsonBaseBean> {

	private final String postId;
	private final String commentId;
	private final String accessToken;

	public CommentDeleteRequest(String postId, String commentId,
			String accessToken) {
		super(SowtJsonBaseBean.class);
		this.postId = postId;
		this.commentId = commentId;
		this.accessToken = accessToken;
	}

	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		return Api.CommentsApi.deleteComment(postId, commentId, accessToken);
	}

}
