// Stand-in for the Facebook SDK's FacebookRequestError (sign-in service, not rebuilt).
package com.facebook;

public class FacebookRequestError {

	public enum Category {
		AUTHENTICATION_RETRY, AUTHENTICATION_REOPEN_SESSION, PERMISSION, OTHER
	}

	private final Category mCategory;
	private final Exception mException;

	FacebookRequestError(Category category, String message) {
		mCategory = category;
		mException = new Exception(message);
	}

	public Category getCategory() {
		return mCategory;
	}

	/** No localized message resource is known here. */
	public int getUserActionMessageId() {
		return 0;
	}

	public Exception getException() {
		return mException;
	}
}
