package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtEndlessNetworkLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.UserNotification;

/**
 * Loader for a user's notifications, fetched one page at a time through the endless base loader.
 */
public class UserNotificationLoader extends SowtEndlessNetworkLoader<UserNotification> {

	private final String     userId;
	private final String accessToken;

	/**
	 * limit and next go to the base loader; userId and accessToken are kept for every page
	 * request.
	 */
	public UserNotificationLoader(Context context, boolean isLoading, boolean hasMore, boolean hasError, String limit, String next, String userId, String accessToken) {
		super(context, isLoading, hasMore, hasError, limit, next);
		this.userId = userId;
		this.accessToken = accessToken;
	}

	/**
	 * Returns a new instance built from the argument, never the same reference; null stays null.
	 */
	@Override
	protected UserNotification returnNewObjectIfNotNull(UserNotification userNotification) {
		return null == userNotification ? null : new UserNotification(userNotification);
	}

	/**
	 * next and limit are passed to the API unchanged.
	 */
	@Override
	protected UserNotification doInBackground(String next, String limit) {
		return Api.NotificationApi.getNotification(userId, accessToken, next, limit);
	}


}
