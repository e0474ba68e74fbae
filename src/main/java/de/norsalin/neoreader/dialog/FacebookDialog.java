/*
 * Lets the user edit a message and post it, with an optional link and picture, to the user's
 * Facebook feed through the Facebook SDK's Session and Request API. Pressing the positive button
 * swaps the editor for a wait indicator. If the active session is open and already holds
 * publish_actions, it posts at once; if the session is open without it, it asks for that
 * permission; otherwise it builds, opens and activates a new session. mSessionCallback posts once
 * a session is opened with the permission. mRequestCallback dismisses and reports success or a
 * plain error, or starts a fresh session after authentication and permission errors. The outcomes
 * that dismiss run on the activity's UI thread.
 */
package de.norsalin.neoreader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.FacebookRequestError.Category;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.facebook.Session.OpenRequest;
import com.facebook.SessionState;

import de.lanteto.bt.R;
import de.norsalin.neoreader.Strings;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener {

	private final static String TAG = "NeoReader";

	private Context mContext;
	/**
	 * Passed as the request code of every open and new-permissions request this dialog starts.
	 */
	private int requestId;
	private String title;
	private String link;
	private String picture;
	private OnFacebookDialogListener listener;
	/**
	 * Set when a feed request is started and cleared on each outcome that dismisses the dialog.
	 */
	private boolean mRequestPending = false;
	private View view;
	private EditText etMessage;
	private LinearLayout mLLWait;
	private TextView mTVWait;

	/**
	 * Every entry here must be present in the session's permissions before a post is made.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	public interface OnFacebookDialogListener {
		public void onFacebookNewSession(Session session);
		public void onFacebookComplete();
		public void onFacebookCancel();
		public void onFacebookError(FacebookRequestError requestError, Exception exception);
	}

	/**
	 * The context must be an Activity, because it is cast to one when opening sessions and when
	 * running work on the UI thread.
	 */
	public FacebookDialog(Context context, String title, String msg, String link, String picture, Strings texts, int requestId, OnFacebookDialogListener l) {
		super(context);

		mContext = context;
		this.title = title;
		this.link = link;
		this.picture = picture;
		this.requestId = requestId;
		this.listener = l;

		this.view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.facebook_dialog, null);
		etMessage = (EditText)view.findViewById(R.facebook_dialog.Message);
		mLLWait = (LinearLayout) view.findViewById(R.facebook_dialog.Wait);
		mTVWait = (TextView) view.findViewById(R.facebook_dialog.tvWait);
		this.setView(view);

		setStrings(texts, msg);

		setIcon(R.drawable.facebook);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Detaches the session callback so that a stopped dialog no longer reacts to session state
	 * changes.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		final Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(mSessionCallback);
		}
	}

	/**
	 * The title comes from the constructor argument, not from the localized texts.
	 */
	private void setStrings(Strings texts, String msg) {

		this.setTitle(title);

		this.setButton(Dialog.BUTTON_POSITIVE, texts.getOK(), this);
		this.setButton(Dialog.BUTTON_NEGATIVE, texts.getCANCEL(), this);

		this.etMessage.setText(msg);

		this.mTVWait.setText(texts.getPLEASEWAIT());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA: {}
			break;
			case KeyEvent.KEYCODE_SEARCH: {}
			break;
			case KeyEvent.KEYCODE_BACK: {
				// trigger negative button
				this.getButton(Dialog.BUTTON_NEGATIVE).performClick();
				ret = super.onKeyDown(keyCode, event);
			}
			break;
			default: ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onPositiveButtonClicked() {

		// Hides the editor and shows the wait text, then clears the positive button so a second
		// press cannot start another post.
		this.etMessage.setVisibility(View.GONE);
		this.mLLWait.setVisibility(View.VISIBLE);
		this.setButton(Dialog.BUTTON_POSITIVE, null, null);

		Session session = Session.getActiveSession();
		if ((session != null) && session.isOpened()) {
			// We've got an active session, check permissions
			if (isAuthorized(session)) {
				// Already got the required publish_actions permission
				// We can simply post the feed
				post();
			} else {
				// We need to spawn a new re-authorize request
				// Building the request parameters
				NewPermissionsRequest newPermissionsRequest = new NewPermissionsRequest((Activity)mContext, PERMISSIONS)
					.setCallback(mSessionCallback)
					.setRequestCode(requestId)
				;
				// And sending the request...
				session.requestNewPublishPermissions(newPermissionsRequest);
			}
		}
		else {

			// The listener receives the new session before it is opened, and that session is made
			// active only after openForPublish.
			session = new Session.Builder(mContext).build();
			if (listener != null) listener.onFacebookNewSession(session);
			OpenRequest openRequest = new OpenRequest((Activity)mContext);
			openRequest.setPermissions(PERMISSIONS)
				.setCallback(mSessionCallback)
				.setRequestCode(requestId)
			;
			session.openForPublish(openRequest);
			// Making it active lets post() and onStop() find this session through
			// getActiveSession.
			Session.setActiveSession(session);
		}
	}

	@Override
	public void onNegativeButtonClicked() {
		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				FacebookDialog.this.dismiss();
				if (listener != null) listener.onFacebookCancel();			
			}
		});
	}

	@Override
	public void onNeutralButtonClicked() {
		// nothing happens here
	}

	/**
	 * Always sends the edited message, and adds link and picture only when they are non-null. The
	 * POST goes asynchronously to me/feed and finishes in mRequestCallback. Without an active
	 * session nothing is sent and the pending flag is left unchanged.
	 */
	private void post() {
		Session session = Session.getActiveSession();
		if (session != null) {
			Bundle parameters = new Bundle();
			parameters.putString("message", etMessage.getText().toString());
			if (link != null) {
				parameters.putString("link", link);
			}
			if (picture != null) {
				parameters.putString("picture", picture);
			}
			mRequestPending = true;
			Request request = new Request(session, "me/feed", parameters, HttpMethod.POST, mRequestCallback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute(new Void[0]);
		}
	}

	private boolean isAuthorized(Session session) {
		List<String> permissions = session.getPermissions();
		return isSubsetOf(PERMISSIONS, permissions);
	}

	/**
	 * Returns true only if every element of subset is in superset, so an empty subset yields true.
	 * For example, ["publish_actions"] against ["basic_info", "publish_actions"] gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}

	/**
	 * Reports an exception by clearing the pending flag, dismissing and notifying the listener,
	 * and still posts whenever the state is opened and publish permission is present.
	 */
	private Session.StatusCallback mSessionCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, final Exception exception) {
			if (exception != null) {
				mRequestPending = false;
				((Activity)mContext).runOnUiThread(new Runnable() {
					public void run() {
						FacebookDialog.this.dismiss();
						if (listener != null) listener.onFacebookError(null, exception);			
					}
				});
			}
			if (state.isOpened() && isAuthorized(session)) post();
		}
	};

	/**
	 * Handles the end of the feed request. Success dismisses and reports completion, and the three
	 * authentication and permission categories restart with a new session. Every other error
	 * dismisses and reports the error.
	 */
	private Request.Callback mRequestCallback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {

			final FacebookRequestError error = response.getError();

			if (error == null) {
				mRequestPending = false;
				((Activity)mContext).runOnUiThread(new Runnable() {
					public void run() {
						FacebookDialog.this.dismiss();
						if (listener != null) listener.onFacebookComplete();			
					}
				});
			}
			else {
				Category cat = error.getCategory();
				// The pending flag stays true on this path, because the new session's callback
				// posts again once it is opened with the permission.
				if (	(cat == Category.AUTHENTICATION_REOPEN_SESSION) ||
						(cat == Category.AUTHENTICATION_RETRY) ||
						(cat == Category.PERMISSION) ) {

					// We need to spawn a new permission request
					// with a new session.
					Session newSession = new Session.Builder(mContext)
							.build();
					if (listener != null) listener.onFacebookNewSession(newSession);
	
					// We can now build and define our request.
					Session.OpenRequest openRequest = new Session.OpenRequest(
							(Activity)mContext);
					openRequest.setPermissions(PERMISSIONS)
							.setCallback(mSessionCallback)
							.setRequestCode(requestId);
	
					// A new request will now be sent to the Facebook service for
					// authentication
					newSession.openForPublish(openRequest);
					Session.setActiveSession(newSession);
				}
				else {
					mRequestPending = false;
					((Activity)mContext).runOnUiThread(new Runnable() {
						public void run() {
							FacebookDialog.this.dismiss();
							if (listener != null) listener.onFacebookError(error, null);			
						}
					});
				}
			}
			// Detaches this callback from the finished request.
			response.getRequest().setCallback(null);
		}
	};

	public final String getTitle() {
		return this.title;
	}

	public final String getMessage() {
		return this.etMessage.getText().toString();
	}

	public final String getLink() {
		return this.link;
	}

	public final String getPicture() {
		return this.picture;
	}

	/**
	 * Stays true from the start of a post until success, a non-retried error or a session
	 * exception.
	 */
	public final boolean isRequestPending() {
		return this.mRequestPending;
	}

}
