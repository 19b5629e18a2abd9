/*
 * RoboSpice request that flags a comment; on the worker thread it passes accessToken and commentId
 * to Api.FlagApi.flagComment and returns its response bean.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class CommentFlagRequest extends SowtRequest<SowtJsonBaseBean> {

	private final String accessToken;
	private final String commentId;

	public CommentFlagRequest(String accessToken, String commentId) {
		super(SowtJsonBaseBean.class);
		this.accessToken = accessToken;
		this.commentId = commentId;
	}

	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		return Api.FlagApi.flagComment(accessToken, commentId);
	}

}
