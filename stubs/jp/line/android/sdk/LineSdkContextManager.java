package jp.line.android.sdk;

import android.content.Context;

import jp.line.android.sdk.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the LINE SDK (a sign-in service that can't be had here). Nobody can sign in until
 * a test's own call registers an account with addAccount; sign-in, sign-out, the profile, paged
 * friends and messages then work on that account, and messages sent are kept.
 */
public class LineSdkContextManager {
	/** Code given when the service refuses: no account, or nobody signed in. */
	public static final int NOT_AUTHORIZED = 401;
	public static final Map<String, List<String>> sentMessages = new HashMap<String, List<String>>();
	private static Context sContext;
	private static User sAccount;
	private static List<User> sFriends = new ArrayList<User>();
	private static boolean sLoggedIn = false;

	public static void initialize(Context context) {
		sContext = context;
	}

	public static boolean isInitialized() {
		return sContext != null;
	}

	/** Test's own call: the account this device's LINE app holds, with its friends. */
	public static void addAccount(User account, List<User> friends) {
		sAccount = account;
		sFriends = friends;
	}

	public static void login(Context context, LineCallback<User> callback) {
		if (sAccount == null) {
			callback.onFailure(NOT_AUTHORIZED);
			return;
		}
		sLoggedIn = true;
		callback.onSuccess(sAccount);
	}

	public static void logout() {
		sLoggedIn = false;
	}

	/** Friends from start (0 based), at most count of them. */
	public static void getFriends(int start, int count, LineCallback<List<User>> callback) {
		if (!sLoggedIn) {
			callback.onFailure(NOT_AUTHORIZED);
			return;
		}
		int from = Math.min(Math.max(start, 0), sFriends.size());
		callback.onSuccess(new ArrayList<User>(sFriends.subList(from, Math.min(from + count, sFriends.size()))));
	}

	public static void sendMessage(String mid, String text) {
		if (!sLoggedIn) {
			return;
		}
		if (!sentMessages.containsKey(mid)) {
			sentMessages.put(mid, new ArrayList<String>());
		}
		sentMessages.get(mid).add(text);
	}
}
