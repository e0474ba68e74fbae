// Stand-in for the Facebook SDK's session state (sign-in service, not rebuilt).
package com.facebook;

public enum SessionState {
	/**
	 * Unlike the Facebook SDK, there is no OPENING or CLOSED_LOGIN_FAILED state.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
