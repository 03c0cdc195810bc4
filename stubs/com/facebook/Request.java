/**
 * Stand-in for the Facebook SDK 3 Request: Graph API requests. The "me" request answers the user
 * who opened the session, or no user when the session is not open.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	/** Told the user a "me" request found, or null when it failed. */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** Asks for the session's user; the callback comes later on the main thread. */
	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		final GraphUser user = session.isOpened() ? session.getUser() : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(user, new Response(user));
			}
		});
	}
}
