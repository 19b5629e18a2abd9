/*
 * RoboSpice request that clears a user's notifications; on the worker thread it passes userId and
 * accessToken to Api.NotificationApi.clearNotification and returns its response bean.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class ClearNotificationRequest extends SowtRequest<SowtJsonBaseBean> {

	private final String userId;
	private final String accessToken;

	public ClearNotificationRequest(String userId, String accessToken) {
		super(SowtJsonBaseBean.class);
		this.userId = userId;
		this.accessToken = accessToken;
	}

	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		return Api.NotificationApi.clearNotification(userId, accessToken);
	}

}
