// Stand-in for the in-app billing helper's IabResult (billing service, not rebuilt).
package com.android.vending.util;

/**
 * Pairs a billing response code with a message; only code zero counts as success.
 */
public class IabResult {

	static final int OK = 0;
	static final int NOT_PAID = 1;

	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
