/*
 * Base for the app's RoboSpice requests; each instance creates its own NoRetryPolicy and hands it
 * to RoboSpice in place of the default retry policy.
 */
package com.velrora.api.robospice;

import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.RetryPolicy;

public abstract class SowtRequest<T> extends SpiceRequest<T>{

	private NoRetryPolicy policy = new NoRetryPolicy();

	protected SowtRequest(Class clazz) {
		super(clazz);
	}


	@Override
	public RetryPolicy getRetryPolicy() {
		return policy;
	}


}
