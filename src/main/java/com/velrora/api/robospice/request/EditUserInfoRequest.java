/*
 * RoboSpice request that updates the user's profile fields, returning the response bean from
 * Api.UserApi.editUserProfile on RoboSpice's worker thread.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class EditUserInfoRequest extends SowtRequest<SowtJsonBaseBean> {


	private final String accessToken;
	private final String userName;
	private final String name;
	private final String bio;
	private final String location;
	private final String website;
	
	
	public EditUserInfoRequest(String accessToken, String userName,
			String name, String bio, String location, String website) {
		super(SowtJsonBaseBean.class);
		this.accessToken = accessToken;
		this.userName = userName;
		this.name = name;
		this.bio = bio;
		this.location = location;
		this.website = website;
	}


	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		// website is passed before location, the reverse of the constructor's order.
		return Api.UserApi.editUserProfile(accessToken, userName, name, bio, website, location);
	}

}
