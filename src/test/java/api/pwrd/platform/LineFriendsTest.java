package api.pwrd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import api.pwrd.GameHost;
import api.pwrd.main.MainActivity;

import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.ZenriZaPwrdMyLineFriendsListView;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LineFriendsTest extends GameHost {
	private static final char S = '\u0001', E = '\u0014', F = '\u0013';

	private static User user(String mid) {
		return new User(mid, "name-" + mid, "http://pic/" + mid, "status-" + mid);
	}

	/** The game's entry for a LINE friend: name, gameFriend, mid, picture, status. */
	private static String entry(String mid, int gameFriend) {
		return "" + E + "name-" + mid + F + gameFriend + F + mid + F + "http://pic/" + mid + F + "status-" + mid;
	}

	/** me signs in with LINE (the LINE stand-in holding friends) through the game's Login. */
	private static void signIn(String me, List<User> friends) throws Exception {
		LineSdkContextManager.addAccount(user(me), friends);
		startGame();
		login();
	}

	/** The game's Login, twice (the first is a no-op by design), until the game hears it. */
	private static void login() throws Exception {
		MainActivity.GetPlatformInterface().Login();
		MainActivity.GetPlatformInterface().Login();
		waitFor(() -> sent().contains("1:ture"));
	}

	/** What friend's own device does: signs in with LINE on the server; returns its token. */
	private static String plays(String friend) throws Exception {
		String token = (String) post("v1/getDeviceStateAndroid.php", "deviceid", "device-" + friend).get("token");
		post("v1/lineLoginAndroid.php", "userid", friend, "username", "name-" + friend, "avatar", "http://pic/" + friend, "token", token);
		return token;
	}

	/** friend plays and its device has uploaded me as a friend. */
	private static void playsWith(String friend, String me) throws Exception {
		post("v1/uploadFriendListAndroid.php", "userid", friend, "token", plays(friend), "friends", "[{\"mid\":\"" + me + "\"}]");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), Map.class);
	}

	private static String ask(Runnable call) throws Exception {
		int n = sent().size();
		call.run();
		return awaitSent(n + 1);
	}

	/** Job 8: FetchPlatformFriendList sends the page, gameFriend 1 for a friend who plays, and uploads it. */
	@Test
	public void fetchFriendListSendsPageAndUploadsIt() throws Exception {
		playsWith("h5b8", "h5a8");
		signIn("h5a8", Arrays.asList(user("h5b8"), user("h5c8")));
		assertEquals("23:1" + S + "0" + E + "0" + E + "2" + entry("h5b8", 1) + entry("h5c8", 0),
				ask(() -> MainActivity.GetPlatformInterface().FetchPlatformFriendList(0, 5)));
		waitFor(() -> server.paths().stream().anyMatch(p -> p.startsWith("v1/uploadFriendListAndroid.php?") && p.contains("userid=h5a8")
				&& p.contains("\"mid\":\"h5b8\"") && p.contains("\"mid\":\"h5c8\"")));
	}

	/** Job 9: GetPlatformPlayedFriendList sends the self entry, then the friends who play. */
	@Test
	public void playedFriendListSendsSelfThenPlayers() throws Exception {
		playsWith("h5b9", "h5a9");
		signIn("h5a9", Arrays.asList(user("h5b9"), user("h5c9")));
		String sent = ask(() -> MainActivity.GetPlatformInterface().GetPlatformPlayedFriendList());
		assertTrue(sent, sent.startsWith("25:1" + S + "2" + E + "name-h5a9" + F + "h5a9" + F + "http://pic/h5a9" + F
				+ E + "name-h5b9" + F + "h5b9" + F + "http://pic/h5b9" + F));
	}

	/** Job 10: SendMessageToPlatformFriend sends the text through LINE and answers 24:1. */
	@Test
	public void sendMessageReachesLineFriend() throws Exception {
		signIn("h5a10", Arrays.asList(user("h5b10")));
		assertEquals("24:1" + S, ask(() -> MainActivity.GetPlatformInterface().SendMessageToPlatformFriend("h5b10", "hello")));
		assertEquals(Arrays.asList("hello"), LineSdkContextManager.sentMessages.get("h5b10"));
	}

	/** Job 26: the LINE friends screen opens with its layout. */
	@Test
	public void lineFriendsScreenOpensWithLayout() {
		ZenriZaPwrdMyLineFriendsListView screen = Robolectric.buildActivity(ZenriZaPwrdMyLineFriendsListView.class).setup().get();
		assertTrue(screen.findViewById(ZenriZaPwrdResourceUtil.getId(screen, "line_friends")) instanceof ListView);
		assertTrue(screen.findViewById(ZenriZaPwrdResourceUtil.getId(screen, "img_back")) instanceof ImageView);
	}

	/** Paging: pages are 0 based, ismore 1 while friends remain after the page. */
	@Test
	public void pagesAreZeroBasedWithIsmore() throws Exception {
		signIn("h5ap", Arrays.asList(user("h5p1"), user("h5p2"), user("h5p3")));
		assertEquals("23:1" + S + "0" + E + "1" + E + "2" + entry("h5p1", 0) + entry("h5p2", 0),
				ask(() -> MainActivity.GetPlatformInterface().FetchPlatformFriendList(0, 2)));
		assertEquals("23:1" + S + "1" + E + "0" + E + "1" + entry("h5p3", 0),
				ask(() -> MainActivity.GetPlatformInterface().FetchPlatformFriendList(1, 2)));
	}

	/** Failure codes: LINE not signed in gives 23:0 with LINE's code; no server answer gives -1 to both lists. */
	@Test
	public void failuresSendTheirCodes() throws Exception {
		LineSdkContextManager.logout();
		LineSdkContextManager.addAccount(null, Arrays.asList(user("h5bf")));
		startGame();
		assertEquals("23:0" + S + LineSdkContextManager.NOT_AUTHORIZED, ask(() -> MainActivity.GetPlatformInterface().FetchPlatformFriendList(0, 5)));

		LineSdkContextManager.addAccount(user("h5af"), Arrays.asList(user("h5bf")));
		login();
		RITAIPWRDPlatform.getInstance().URL = server.url() + "gone/";
		assertEquals("25:0" + S + "-1", ask(() -> MainActivity.GetPlatformInterface().GetPlatformPlayedFriendList()));
		assertEquals("23:0" + S + "-1", ask(() -> MainActivity.GetPlatformInterface().FetchPlatformFriendList(0, 5)));
	}
}
