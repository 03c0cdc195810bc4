/**
 * Stand-in for the authx AuthContext: a sign-in in progress, which goes on when the user answers
 * a challenge. This service sets no challenge of its own, so an answer finishes the sign-in on the
 * account alone: onAuthOk when it exists, else onAuthError with code 103 (answer refused).
 */
package com.zenriza.pwrd.sdk.util.authx;

public class AuthContext {

	/** Error code of a refused challenge answer. */
	private static final int ERROR_CHALLENGE = 103;

	private final Client.IUserLoginCallBack callBack;
	private final String user;
	private final String password;

	public AuthContext(Client.IUserLoginCallBack callBack, String user, String password) {
		this.callBack = callBack;
		this.user = user;
		this.password = password;
	}

	public void sendChallengeResponse(String response) {
		String userId = Client.check(user, password);
		if (userId != null) {
			callBack.onAuthOk(user, userId, Client.userJson(user, userId));
		} else {
			callBack.onAuthError("refused", ERROR_CHALLENGE, "challenge answer refused");
		}
	}
}
