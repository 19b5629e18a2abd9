/*
 * RoboSpice request that fetches a user's notification count as an Integer from
 * Api.NotificationApi.getNotificationCount.
 */
package com.velrora.api.robospice.request;

import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class NotificationCountRequest extends SowtRequest<Integer> {

	private final String userId;
	private final String accessToken;
	
	public NotificationCountRequest(String userId, String accessToken) {
		super(Integer.class);
		this.userId = userId;
		this.accessToken = accessToken;
	}

	@Override
	public Integer loadDataFromNetwork() throws Exception {
		return Api.NotificationApi.getNotificationCount(userId,accessToken);
	}

}
