// Stand-in for the Facebook SDK's Response (sign-in service, not rebuilt).
package com.facebook;

public class Response {

	private final Request mRequest;
	private final FacebookRequestError mError;

	Response(Request request, FacebookRequestError error) {
		mRequest = request;
		mError = error;
	}

	public final FacebookRequestError getError() {
		return mError;
	}

	public Request getRequest() {
		return mRequest;
	}
}
