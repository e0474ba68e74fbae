// Stand-in for the Facebook SDK's Session (sign-in service, not rebuilt): sessions open and close locally, no login screen, no network.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		public Builder(Context context) { }

		public Session build() {
			return new Session();
		}
	}

	/** A request to open a session for publishing with the given permissions. */
	public static class OpenRequest {
		List<String> permissions = new ArrayList<String>();
		StatusCallback callback;

		public OpenRequest(Activity activity) { }

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * The request code is dropped here; the SDK uses it for the login activity it starts.
		 */
		public OpenRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	/** A request to add permissions to an open session. */
	public static class NewPermissionsRequest {
		final List<String> permissions;
		StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * The code is dropped here as well, unlike the SDK, which uses it for the activity it
		 * starts.
		 */
		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	private static Session sActiveSession;

	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private final List<String> mPermissions = new ArrayList<String>();
	private SessionState mState = SessionState.CREATED;

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public final SessionState getState() {
		return mState;
	}

	public final boolean isOpened() {
		return mState.isOpened();
	}

	public final boolean isClosed() {
		return mState.isClosed();
	}

	public final List<String> getPermissions() {
		return new ArrayList<String>(mPermissions);
	}

	public final void addCallback(StatusCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) mCallbacks.add(callback);
	}

	public final void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	/** Opens with a token the app already holds. */
	public final void open(AccessToken accessToken, StatusCallback callback) {
		addCallback(callback);
		mPermissions.addAll(accessToken.permissions);
		setState(SessionState.OPENED, null);
	}

	/** The sign-in is accepted locally: the session opens with the requested permissions. */
	public final void openForPublish(OpenRequest openRequest) {
		addCallback(openRequest.callback);
		mPermissions.addAll(openRequest.permissions);
		setState(SessionState.OPENED, null);
	}

	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		addCallback(newPermissionsRequest.callback);
		for (String p : newPermissionsRequest.permissions) {
			if (!mPermissions.contains(p)) mPermissions.add(p);
		}
		setState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public final void close() {
		mPermissions.clear();
		setState(SessionState.CLOSED, null);
	}

	// Callbacks run later on the main thread, as after a real login, so callers finish their own setup first.
	private void setState(final SessionState state, final Exception exception) {
		Log.d("Session", mState + " -> " + state);
		mState = state;
		final List<StatusCallback> callbacks = new ArrayList<StatusCallback>(mCallbacks);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (StatusCallback c : callbacks) c.call(Session.this, state, exception);
			}
		});
	}
}
