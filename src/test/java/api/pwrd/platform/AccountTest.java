package api.pwrd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import api.pwrd.GameHost;
import api.pwrd.main.MainActivity;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.view.TopFloatService;

import jp.line.android.sdk.LineCallback;
import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.model.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AccountTest extends GameHost {

	@After
	public void nobodyOnLine() {
		LineSdkContextManager.addAccount(null, new ArrayList<User>());
	}

	private static void lineAccount(String mid, String name) {
		LineSdkContextManager.addAccount(new User(mid, name, "http://pic/" + mid, "hi"), new ArrayList<User>());
	}

	/** The game's double Login(), the first being a no-op. */
	private static void login() {
		MainActivity.GetPlatformInterface().Login();
		MainActivity.GetPlatformInterface().Login();
	}

	/**
	 * The floating ball's static show flag.
	 */
	private static boolean ball() throws Exception {
		Field show = TopFloatService.class.getDeclaredField("show");
		show.setAccessible(true);
		return show.getBoolean(null);
	}

	/** The game closed and started again on the same device. */
	private ActivityController<MainActivity> restart(ActivityController<MainActivity> game) throws Exception {
		// freshProcess clears the singletons but not what the SDK stored on the device, which is
		// what lets a sign-in be restored; ShadowLog.clear makes sent() count from 1 again.
		game.pause().stop().destroy();
		freshProcess();
		ShadowLog.clear();
		return startGame();
	}

	/** Job 2: the second Login() signs in through LINE and the server, welcomes, sends 1:ture; LINE refusing sends 1:false. */
	@Test
	public void loginSignsInThroughLine() throws Exception {
		startGame();
		login();
		// No LINE account yet, so LINE refuses.
		assertEquals("1:false", awaitSent(1));

		lineAccount("mid-ann", "Ann");
		// One call is enough now: only the first Login in the process is skipped.
		MainActivity.GetPlatformInterface().Login();
		assertEquals("1:ture", awaitSent(2));
		assertEquals("Welcome, Ann", ShadowToast.getTextOfLatestToast());
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("v1/lineLoginAndroid.php?") && p.contains("userid=mid-ann")));
	}

	/** Job 2: a server login that gives no player id is a failed login: 1:false. */
	@Test
	public void loginWithoutPlayerIdFails() throws Exception {
		startGame();
		lineAccount("mid-eve", "Eve");
		// A one-off server whose login answer has an empty playerid.
		RITAIPWRDPlatform.getInstance().URL = answering("{\"code\":\"0\",\"playerid\":\"\"}");
		login();
		assertEquals("1:false", awaitSent(1));
	}

	/** Job 3: account and status before sign-in, signed in through LINE, and as a guest restored on the device. */
	@Test
	public void accountAndStatus() throws Exception {
		ActivityController<MainActivity> game = startGame();
		PlatformInterface platform = MainActivity.GetPlatformInterface();
		// Status is -1 before sign-in; it is 1 after a LINE sign-in and 0 for a guest, as checked
		// below.
		assertEquals(-1, platform.GetLoginStatus());
		assertNull(platform.GetUserAccount().userId);

		lineAccount("mid-bob", "Bob");
		login();
		awaitSent(1);
		BaseType.PlatformUserInfo account = platform.GetUserAccount();
		assertEquals(1, platform.GetLoginStatus());
		assertEquals(ZenriZaPwrdUserInfo.getIntantce().playid, account.userId);
		assertEquals("mid-bob", account.userName);
		assertEquals("http://pic/mid-bob", account.avatar);
		assertEquals(ZenriZaPwrdUserInfo.getIntantce().gameToken, account.token);

		// a guest on this device
		RITAIPWRDPlatform.getInstance().fastGame(game.get());
		// the first guest sign-in's warning shows once the SDK has handled it
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("ge", ZenriZaPwrdUserInfo.getIntantce().type);
		game = restart(game);
		platform = MainActivity.GetPlatformInterface();
		// signed in again from the device and welcomed, but the game has not asked yet
		assertTrue(ZenriZaPwrdUserInfo.getIntantce().isLogin());
		// Status stays -1 after the restore until the game itself calls Login.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Welcome, guest"));
		assertEquals(-1, platform.GetLoginStatus());
		login();
		assertEquals("1:ture", awaitSent(1));
		assertTrue(platform.GetUserAccount().userName.startsWith("guest"));
		assertEquals(0, platform.GetLoginStatus());
	}

	/** Job 3: a Facebook account restored on the device gets its Facebook id. */
	@Test
	public void facebookAccountRestored() throws Exception {
		ActivityController<MainActivity> game = startGame();
		ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(game.get(), "fb-12", "Fay");
		waitFor(() -> "Welcome, Fay".equals(ShadowToast.getTextOfLatestToast()));
		restart(game);
		assertEquals("fb", ZenriZaPwrdUserInfo.getIntantce().type);
		assertEquals("fb-12", ZenriZaPwrdUserInfo.getIntantce().faceBookUserId);
	}

	/** Job 4: Logout() and EnterAccountHome() sign out of LINE, status -1, the floating ball closes. */
	@Test
	public void logoutSignsOut() throws Exception {
		Robolectric.buildService(TopFloatService.class).create();
		startGame();
		PlatformInterface platform = MainActivity.GetPlatformInterface();
		// Spends the first, skipped Login.
		platform.Login();
		// Round 0 signs out with Logout, round 1 with EnterAccountHome; both must end the same
		// way.
		for (int i = 0; i < 2; i++) {
			// Signing out leaves LINE without an account, so it is added again each round.
			lineAccount("mid-cy", "Cy");
			platform.Login();
			// sent() keeps the earlier round's messages, hence i + 1.
			assertEquals("1:ture", awaitSent(i + 1));
			waitFor(() -> ball());
			assertEquals(1, platform.GetLoginStatus());
			if (i == 0) {
				platform.Logout();
			} else {
				platform.EnterAccountHome();
			}
			waitFor(() -> !ball());
			// Holds the callback's code: 0 if it was not called, 200 on success. It is read right
			// after the call, so the answer must come synchronously.
			int[] line = { 0 };
			LineSdkContextManager.getFriends(0, 1, new LineCallback<List<User>>() {
				public void onSuccess(List<User> friends) {
					line[0] = 200;
				}

				public void onFailure(int code) {
					line[0] = code;
				}
			});
			assertEquals(LineSdkContextManager.NOT_AUTHORIZED, line[0]);
			assertFalse(ZenriZaPwrdUserInfo.getIntantce().isLogin());
			assertEquals(-1, platform.GetLoginStatus());
		}
	}

	/** Job 7: SetRoleInfo keeps role, name and zone for orders and reports the level to the server. */
	@Test
	public void roleInfoKeptAndLevelReported() throws Exception {
		lineAccount("mid-dee", "Dee");
		startGame();
		login();
		awaitSent(1);
		// Ids arrive as longs and are kept as strings: 77L becomes "77" and 5L becomes "5"; 12 is
		// the level.
		MainActivity.GetPlatformInterface().SetRoleInfo(77L, "Knight", 12, 5L, "Zone5", 0L);
		ZenriZaPwrdUserInfo info = ZenriZaPwrdUserInfo.getIntantce();
		assertEquals("77", info.roleId);
		assertEquals("Knight", info.roleName);
		assertEquals("5", info.serverId);
		// The upload may reach the server later, so wait for it.
		waitFor(() -> server.paths().stream().anyMatch(p -> p.startsWith("v1/uploadLevel?")));
		String upload = server.paths().stream().filter(p -> p.startsWith("v1/uploadLevel?")).findFirst().get();
		assertTrue(upload.contains("level=12&"));
		assertTrue(upload.contains("playerId=" + info.playid + "&"));
		assertTrue(upload.contains("roleid=77&rolename=Knight&serverid=5&"));
	}

	/** isLogin: signed out, no player id, empty or zero id are not signed in; a positive id is. */
	@Test
	public void isLoginRule() {
		ZenriZaPwrdUserInfo info = ZenriZaPwrdUserInfo.getIntantce();
		info.playid = "5";
		assertTrue(info.isLogin());
		// Type "none" means signed out, even with a positive id.
		info.type = "none";
		assertFalse(info.isLogin());
		info.type = "line";
		for (String id : new String[] { null, "", "0" }) {
			info.playid = id;
			assertFalse(info.isLogin());
		}
	}
}
