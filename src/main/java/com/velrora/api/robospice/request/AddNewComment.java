/*
 * RoboSpice request that adds a comment to a post; loadDataFromNetwork runs on RoboSpice's worker
 * thread and returns the response bean from Api.CommentsApi.addComment.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class AddNewComment extends SowtRequest<SowtJsonBaseBean>{

	private final String audioFile;
	private final String text;
	private final String postId;
	private final String accessToken;
	
	public AddNewComment(String audioFile, String text, String postId,
			String accessToken) {
		super(SowtJsonBaseBean.class);
		this.audioFile = audioFile;
		this.text = text;
		this.postId = postId;
		this.accessToken = accessToken;
	}

	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		// The call passes postId first, before audioFile, text and accessToken.
		return Api.CommentsApi.addComment(postId, audioFile, text, accessToken);
	}

}
