/*
 * RoboSpice request that sets the user's portrait image from a file, returning the response bean
 * from Api.UserApi.changePortrait.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class ChangeUserPortraitRequest extends SowtRequest<SowtJsonBaseBean>{


	private final String fileName;
	private final String accessToken;
	
	public ChangeUserPortraitRequest(String fileName, String accessToken) {
		super(SowtJsonBaseBean.class);
		this.fileName = fileName;
		this.accessToken = accessToken;
	}
	
	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		// accessToken is passed before fileName, the reverse of the constructor.
		return Api.UserApi.changePortrait(accessToken, fileName);
	}

}
