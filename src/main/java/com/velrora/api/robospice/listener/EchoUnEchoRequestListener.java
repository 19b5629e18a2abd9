/*
 * Listener for post echo requests: failures are ignored, and on success it reads the response
 * status inside a try block, so a null bean or response only prints a stack trace.
 */
package com.velrora.api.robospice.listener;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.velrora.api.robospice.model.PostActionBean;

public class EchoUnEchoRequestListener implements RequestListener<PostActionBean> {

	@Override
	public void onRequestFailure(SpiceException spiceException) {
	}

	@Override
	public void onRequestSuccess(PostActionBean postActionBean) {
		try {
			postActionBean.getResponse().isStatus();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
