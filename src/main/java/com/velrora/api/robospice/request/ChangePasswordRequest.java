/*
 * RoboSpice request that changes the account password; on RoboSpice's worker thread it passes the
 * token, old password and new password, in that order, to Api.UserApi.changePassword and returns
 * its response bean.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class ChangePasswordRequest extends SowtRequest<SowtJsonBaseBean> {


	private final String accessToken;
	private final String oldPassword;
	private final String newPassword;
	
	public ChangePasswordRequest(String accessToken, String oldPassword,
			String newPassword) {
		super(SowtJsonBaseBean.class);
		this.accessToken =accessToken; 
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		return Api.UserApi.changePassword(accessToken, oldPassword, newPassword);
	}

}
