/*
 * RoboSpice request that changes the account email; loadDataFromNetwork runs on the worker thread
 * and passes the token, new address and password straight to Api.UserApi.changeEmail, returning
 * its response bean.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class ChangeEmailRequest extends SowtRequest<SowtJsonBaseBean>{

	
	private final String accessToken;
	private final String new_email;
	private final String password;
	
	public ChangeEmailRequest(String accessToken, String new_email,
			String password) {
		super(SowtJsonBaseBean.class);
		this.accessToken = accessToken;
		this.new_email = new_email;
		this.password = password;
	}

	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		return Api.UserApi.changeEmail(accessToken, new_email, password);
	}

}
