/*
 * RoboSpice request that logs the session out by passing its access token to Api.UserApi.logout,
 * returning the response bean.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class LogoutRequest extends SowtRequest<SowtJsonBaseBean>{


	private final String accessToken;
	
	public LogoutRequest(String accessToken) {
		super(SowtJsonBaseBean.class);
		this.accessToken = accessToken;
	}

	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		return Api.UserApi.logout(accessToken);
	}

}
