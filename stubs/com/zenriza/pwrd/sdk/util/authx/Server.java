/**
 * Stand-in for the authx server-side sign-in: signs an account of the authx service in for the
 * game's server. Accounts are those added with Client.addAccount; others are refused.
 */
package com.zenriza.pwrd.sdk.util.authx;

public class Server {

	/** Told how the server-side sign-in went. */
	public interface IAuthServerCallBack {
		void onAuthServerUserLogin(String uid, String userJson);

		void onAuthServerError(String status, int errcode, String detail);

		void onAuthServerException(Exception e);
	}

	/** onAuthServerUserLogin with the account's id when user and password match, else onAuthServerError. */
	public static void userLogin(String user, String password, IAuthServerCallBack callBack) {
		String userId = Client.check(user, password);
		if (userId != null) {
			callBack.onAuthServerUserLogin(userId, Client.userJson(user, userId));
		} else {
			callBack.onAuthServerError("refused", Client.ERROR_REFUSED, "wrong user name or password");
		}
	}
}
