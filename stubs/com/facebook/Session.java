/**
 * Stand-in for the Facebook SDK 3 Session: a Facebook sign-in. Nobody signs in here until a test
 * calls signIn; until then opening a session fails (CLOSED_LOGIN_FAILED), and after it opening
 * gives that user.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {

	/** Told each change of a session's state. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	/** The user who signs in when a session is opened; null when nobody does. */
	private static GraphUser signedInUser;

	private SessionState state = SessionState.CREATED;
	private GraphUser user;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes a new session the active one and opens it: with the signed-in user when there is one,
	 * else it fails. The callback comes later on the main thread.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		// allowLoginUI is ignored; in SDK 3, false opens only from a cached token.
		final Session session = new Session(activity);
		setActiveSession(session);
		final Exception exception;
		if (signedInUser != null) {
			session.user = signedInUser;
			session.state = SessionState.OPENED;
			exception = null;
		} else {
			session.state = SessionState.CLOSED_LOGIN_FAILED;
			exception = new Exception("Facebook sign-in refused: nobody signed in");
		}
		// Called once with the final state; SDK 3 also reports OPENING first.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.call(session, session.state, exception);
			}
		});
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	/** Closes the session and forgets its user. */
	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		user = null;
	}

	/** No Facebook screen is ever started here, so no result is this session's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	GraphUser getUser() {
		return user;
	}

	/** Test-facing: from now on opening a session signs in this Facebook user. */
	public static void signIn(String id, String name, String birthday, String gender, String email) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("name", name);
			json.put("birthday", birthday);
			json.put("gender", gender);
			json.put("email", email);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		signedInUser = new GraphUser(json);
	}

	/** Test-facing: from now on nobody signs in. */
	public static void signOut() {
		signedInUser = null;
	}
}
