/*
 * RoboSpice request that likes or unlikes a comment depending on the like flag, returning the
 * response bean from Api.CommentsApi.likeUnlikeComment.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class CommentLikeRequest extends SowtRequest<SowtJsonBaseBean> {

	private final boolean like;
	private final String accessToken;
	private final String commentId;

	public CommentLikeRequest(boolean like, String accessToken, String commentId) {
		super(SowtJsonBaseBean.class);
		this.like = like;
		this.accessToken = accessToken;
		this.commentId = commentId;
	}

	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		// commentId comes first here, then the flag and the token.
		return Api.CommentsApi.likeUnlikeComment(commentId, like, accessToken);
	}

}
