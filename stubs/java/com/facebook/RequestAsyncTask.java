// Stand-in for the Facebook SDK's RequestAsyncTask (sign-in service, not rebuilt): a post completes without any network.
package com.facebook;

import android.os.AsyncTask;
import android.util.Log;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {

	private final Request mRequest;

	public RequestAsyncTask(Request request) {
		mRequest = request;
	}

	/** Accepted and logged when the session is open; otherwise the caller must sign in again. */
	@Override
	protected Response doInBackground(Void... params) {
		if (mRequest.session == null || !mRequest.session.isOpened()) {
			return new Response(mRequest, new FacebookRequestError(
					FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION, "session not open"));
		}
		Log.d("Request", mRequest.httpMethod + " " + mRequest.graphPath + " " + mRequest.parameters);
		return new Response(mRequest, null);
	}

	@Override
	protected void onPostExecute(Response response) {
		if (mRequest.callback != null) mRequest.callback.onCompleted(response);
	}
}
