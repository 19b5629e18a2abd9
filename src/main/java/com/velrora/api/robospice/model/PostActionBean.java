/*
 * Carries the context of a post action (like, echo or add) through a RoboSpice request: the post,
 * its adapter, messages, id, flag and token are fixed at construction, and the request fills in
 * the server response before returning the same bean to its listener.
 */
package com.velrora.api.robospice.model;

import android.widget.BaseAdapter;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.model.Post;

public class PostActionBean {

	final TYPE type;
	/**
	 * Volatile because the worker thread sets it in loadDataFromNetwork and the listener reads it
	 * on another thread; it stays null until then.
	 */
	volatile SowtJsonBaseBean response;
	final String successMessage;
	final String failMessage;
	final Post post;
	final BaseAdapter adapter;
	final String postId;
	final boolean flag;
	final String accessToken;

	public PostActionBean(TYPE type, String success, String failMessage,
			Post post, BaseAdapter adapter, String postId, boolean flag,
			String accessToken) {
		this.type = type;
		this.successMessage = success;
		this.failMessage = failMessage;
		this.post = post;
		this.adapter = adapter;
		this.postId = postId;
		this.flag = flag;
		this.accessToken = accessToken;

	}

	public TYPE getType() {
		return type;
	}

	public SowtJsonBaseBean getResponse() {
		return response;
	}

	public void setResponse(SowtJsonBaseBean response) {
		this.response = response;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public Post getPost() {
		return post;
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public String getPostId() {
		return postId;
	}

	public boolean isFlag() {
		return flag;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public static enum TYPE {
		LIKE, ECHO, ADD
	}
}
