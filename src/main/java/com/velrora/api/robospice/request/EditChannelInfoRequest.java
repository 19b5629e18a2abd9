/*
 * RoboSpice request that updates a channel's name, username, description, hashtags, location and
 * website, returning the response bean from Api.ChannelApi.editChannel.
 */
package com.velrora.api.robospice.request;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.core.Api;
import com.velrora.api.robospice.SowtRequest;

public class EditChannelInfoRequest extends SowtRequest<SowtJsonBaseBean>{


	private final String accessToken;
	private final String name;
	private final String username;
	private final String description;
	private final String hashtags;
	private final String location;
	private final String website;
	
	
	public EditChannelInfoRequest(String accessToken, String name,
			String username, String description, String hashtags,
			String location, String website) {
		super(SowtJsonBaseBean.class);

		this.accessToken = accessToken;
		this.name = name;
		this.username = username;
		this.description = description;
		this.hashtags = hashtags;
		this.location = location;
		this.website = website;
	}


	@Override
	public SowtJsonBaseBean loadDataFromNetwork() throws Exception {
		// website is passed before location, the reverse of the constructor's order.
		return Api.ChannelApi.editChannel(accessToken, name, username, description, hashtags, website, location);
	}

}
