/*
 * RoboSpice request that uploads a new post with audio, image, description and location, returning
 * the AddNewPost result from Api.PostApi.addPost on RoboSpice's worker thread.
 */
package com.velrora.api.robospice.request;

import com.velrora.api.core.Api;
import com.velrora.api.model.AddNewPost;
import com.velrora.api.robospice.SowtRequest;

public class AddNewPostRequest extends SowtRequest<AddNewPost>{

	
	private final String accessToken;
	private final String audioFilePath;
	private final String imageFilePath;
	private final String description;
	private final String location;
	private final String locationText;
	
	public AddNewPostRequest(String accessToken, String audioFilePath,
			String imageFilePath, String description, String geoPoints,
			String locationDescription) {
		super(AddNewPost.class);
		this.accessToken = accessToken;
		this.audioFilePath = audioFilePath;
		this.imageFilePath = imageFilePath;
		this.description = description;
		// geoPoints is kept as location and locationDescription as locationText.
		this.location = geoPoints;
		this.locationText = locationDescription;
		
	}

	@Override
	public AddNewPost loadDataFromNetwork() throws Exception {
		// The call order differs from the constructor's: description comes before imageFilePath,
		// and locationText before location.
		return Api.PostApi.addPost(accessToken, audioFilePath, description, imageFilePath, locationText, location);
	}

}
