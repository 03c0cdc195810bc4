/**
 * Stand-in for the authx sign-in client: checks a user name and password with the account
 * service. No account exists until a test adds one with addAccount; every other sign-in is
 * refused (onAuthError).
 */
package com.zenriza.pwrd.sdk.util.authx;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Client {

	/** Error code of a refused user name or password. */
	static final int ERROR_REFUSED = 101;

	/** user name -> password, and user name -> user id, of the accounts that exist. */
	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, String> userIds = new HashMap<String, String>();

	/** Told how a sign-in went. */
	public interface IUserLoginCallBack {
		void onAuthMatrixCard(AuthContext context, String[] position);

		void onAuthPhoneToken(AuthContext context);

		void onShowChallenge(AuthContext context, byte[] challenge);

		void onAuthOk(String name, String userID, String userJson);

		void onAuthError(String status, int errcode, String detail);

		void onAuthException(Exception e);
	}

	/** Signs user in: onAuthOk when the account exists with that password, else onAuthError. */
	public static void userLogin(String user, String password, IUserLoginCallBack callBack) {
		String userId = check(user, password);
		if (userId != null) {
			callBack.onAuthOk(user, userId, userJson(user, userId));
		} else {
			callBack.onAuthError("refused", ERROR_REFUSED, "wrong user name or password");
		}
	}

	/** Test-facing: the account user with password exists from now on (ids count from 1). */
	public static synchronized void addAccount(String user, String password) {
		passwords.put(user, password);
		if (!userIds.containsKey(user)) {
			userIds.put(user, String.valueOf(userIds.size() + 1));
		}
	}

	/** The user id of the account user with password, or null when there is none. */
	static synchronized String check(String user, String password) {
		if (user == null || password == null || !password.equals(passwords.get(user))) {
			return null;
		}
		return userIds.get(user);
	}

	static String userJson(String user, String userId) {
		return "{\"uid\":" + JSONObject.quote(userId) + ",\"name\":" + JSONObject.quote(user) + "}";
	}
}
