// Stand-in for the Facebook SDK's graph Request (sign-in service, not rebuilt): holds the call; RequestAsyncTask completes it locally.
package com.facebook;

import android.os.Bundle;

public class Request {

	public interface Callback {
		public void onCompleted(Response response);
	}

	final Session session;
	final String graphPath;
	final Bundle parameters;
	final HttpMethod httpMethod;
	Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public final void setCallback(Callback callback) {
		this.callback = callback;
	}
}
