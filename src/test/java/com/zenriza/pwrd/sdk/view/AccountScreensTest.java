/*
 * Runs the SDK's login and account screens against the test server: guest fast login with its
 * first-time warning, Facebook login, the dialog shown after the server reports a sign-in
 * elsewhere, LINE sign-out, and binding a guest to Facebook. Facebook and LINE users are faked by
 * signing into Session or adding a LINE account before a screen is used, and nobodySignedIn clears
 * both after each test. Buttons are found by resource name through ZenriZaPwrdResourceUtil.
 * Dialogs are awaited by comparing the latest AlertDialog with one seen earlier, because
 * ShadowAlertDialog keeps returning the last dialog across steps of a test.
 */
package com.zenriza.pwrd.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import api.pwrd.GameHost;
import api.pwrd.main.MainActivity;

import com.facebook.Session;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.model.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class AccountScreensTest extends GameHost {

	/**
	 * Runs after every test: signs Facebook out and leaves no current LINE user, so a sign-in made
	 * in one test does not carry into the next.
	 */
	@After
	public void nobodySignedIn() {
		Session.signOut();
		LineSdkContextManager.addAccount(null, new ArrayList<User>());
	}

	/**
	 * setup takes the screen through create, start and resume, so its buttons exist before the
	 * test taps them.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static void tap(Activity screen, String id) {
		screen.findViewById(ZenriZaPwrdResourceUtil.getId(screen, id)).performClick();
	}

	private static String text(Activity screen, String id) {
		return ((TextView) screen.findViewById(ZenriZaPwrdResourceUtil.getId(screen, id))).getText().toString();
	}

	/** Waits for an alert dialog other than before to show and returns it. */
	private static AlertDialog awaitDialog(AlertDialog before) throws Exception {
		// Needs a dialog other than before that is also showing; null takes the first dialog of
		// the test, while passing the last dialog seen skips it and waits for the next one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(AlertDialog dialog) throws Exception {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The always-true wait gives the click's follow-up a turn before the caller checks its
		// effect.
		waitFor(() -> true);
	}

	/** What HttpNetwork keeps when the server answers code 1000. */
	private static void signedInElsewhere(String message) {
		RuntimeEnvironment.getApplication().getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_MULTI_PROCESS).edit()
				.putString("loginAgain", "yes").putString("loginAgainMessage", message).commit();
	}

	/** Job 20: fast login gets a guest id, warns the first time, then welcomes and answers the game; a second time welcomes at once. */
	@Test
	public void fastLoginAsGuest() throws Exception {
		startGame();
		// Two Login calls give the game a single message, "1:false", as the sent count checked
		// further down confirms.
		MainActivity.GetPlatformInterface().Login();
		MainActivity.GetPlatformInterface().Login();
		assertEquals("1:false", awaitSent(1));

		Activity screen = open(ZenriZaPwrdLoginActivty.class);
		tap(screen, "userinfo_img_qk");
		// When the warning shows, the screen is already finishing and the guest is logged in with
		// type "ge", yet the game has still heard only the first message.
		AlertDialog warning = awaitDialog(null);
		assertTrue(screen.isFinishing());
		assertTrue(ZenriZaPwrdUserInfo.getIntantce().isLogin());
		assertEquals("ge", ZenriZaPwrdUserInfo.getIntantce().type);
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("v1/getGuestPlayerIDAndroid.php?")));
		assertEquals(screen.getString(ZenriZaPwrdResourceUtil.getStringId(screen, "gesture_waring")), shadowOf(warning).getMessage().toString());
		assertEquals(1, sent().size());
		// Only after the warning's button do the welcome toast and the game's second message come,
		// with login status 0.
		ok(warning);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Welcome"));
		assertEquals("1:ture", awaitSent(2));
		assertEquals(0, MainActivity.GetPlatformInterface().GetLoginStatus());

		// Resetting the toasts makes the check below see the toast of the second fast login, not
		// the first.
		ShadowToast.reset();
		tap(open(ZenriZaPwrdLoginActivty.class), "userinfo_img_qk");
		assertEquals("1:ture", awaitSent(3));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Welcome"));
		// The latest dialog is still the first warning: a repeat fast login shows none.
		assertEquals(warning, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Job 20: Facebook login signs in through the server; tiger and back close the screen. */
	@Test
	public void facebookLoginTigerAndBack() throws Exception {
		// The faked Facebook user the login button receives; its id has to reach the server login
		// request as userid.
		Session.signIn("fb-7", "Fay", "01/02/1990", "female", "fay@example.com");
		startGame();
		Activity screen = open(ZenriZaPwrdLoginActivty.class);
		tap(screen, "userinfo_img_facebook");
		waitFor(() -> screen.isFinishing());
		assertEquals("fb", ZenriZaPwrdUserInfo.getIntantce().type);
		assertTrue(ZenriZaPwrdUserInfo.getIntantce().isLogin());
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("getLoginAndroid.php?") && p.contains("type=fb") && p.contains("userid=fb-7")));
		assertEquals("Welcome, Fay", ShadowToast.getTextOfLatestToast());

		// Neither button needs a sign-in: each one closes a fresh login screen.
		for (String button : new String[] { "userinfo_img_tiger", "img_back" }) {
			Activity other = open(ZenriZaPwrdLoginActivty.class);
			tap(other, button);
			assertTrue(other.isFinishing());
		}
	}

	/** Job 20: after the server's code 1000 the "signed in elsewhere" dialog shows; its button goes on, and a good login clears it. */
	@Test
	public void signedInElsewhereDialog() throws Exception {
		startGame();
		signedInElsewhere("Signed in on another device");
		Activity screen = open(ZenriZaPwrdLoginActivty.class);
		// With the flag from signedInElsewhere set, the tiger button opens the dialog instead of
		// closing the screen.
		tap(screen, "userinfo_img_tiger");
		AlertDialog dialog = awaitDialog(null);
		assertEquals("Signed in on another device", shadowOf(dialog).getMessage().toString());
		assertFalse(screen.isFinishing());
		ok(dialog);
		assertTrue(screen.isFinishing());

		Session.signIn("fb-8", "Gus", "", "", "");
		Activity again = open(ZenriZaPwrdLoginActivty.class);
		tap(again, "userinfo_img_facebook");
		// The Facebook tap also opens a new dialog first; accepting it lets the login go on.
		ok(awaitDialog(dialog));
		// asked again once Facebook has answered, before the server login
		AlertDialog second = awaitDialog(null);
		assertNotSame(dialog, second);
		assertFalse(server.paths().stream().anyMatch(p -> p.startsWith("getLoginAndroid.php?") && p.contains("userid=fb-8")));
		ok(second);
		waitFor(() -> again.isFinishing());
		// A good login sets loginAgain to "no", after which showLoginErrorDialog returns false.
		assertEquals("no", again.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_MULTI_PROCESS).getString("loginAgain", ""));
		assertFalse(RITAIPWRDPlatform.getInstance().showLoginErrorDialog(again, "fb", () -> { }));
	}

	/** Job 21: the account screen shows game id, LINE account and version; its LINE button signs out. */
	@Test
	public void accountScreenAndLineSignOut() throws Exception {
		// The LINE user present when Login runs makes this a LINE account, as the usertext check
		// shows.
		LineSdkContextManager.addAccount(new User("mid-hal", "Hal", "", ""), new ArrayList<User>());
		startGame();
		MainActivity.GetPlatformInterface().Login();
		MainActivity.GetPlatformInterface().Login();
		awaitSent(1);
		Activity screen = open(ZenriZaPwrdUserInfoActivity.class);
		assertEquals("Game ID: " + ZenriZaPwrdUserInfo.getIntantce().playid, text(screen, "username"));
		assertEquals("LINE account", text(screen, "usertext"));
		assertEquals("Version: 1.0", text(screen, "version"));
		// The LINE button drops the login, and the game's status becomes -1, against 0 after a
		// login.
		tap(screen, "line_img_tiger");
		assertFalse(ZenriZaPwrdUserInfo.getIntantce().isLogin());
		assertEquals(-1, MainActivity.GetPlatformInterface().GetLoginStatus());
	}

	/** Job 21: a guest binds Facebook on the account screen through the server: "bind success". */
	@Test
	public void guestBindsFacebook() throws Exception {
		startGame();
		// fastGame is called directly on a login screen, skipping the button tap.
		RITAIPWRDPlatform.getInstance().fastGame(open(ZenriZaPwrdLoginActivty.class));
		waitFor(() -> ZenriZaPwrdUserInfo.getIntantce().isLogin());
		// The guest's game id, kept to show that binding does not change it.
		String player = ZenriZaPwrdUserInfo.getIntantce().playid;
		Activity screen = open(ZenriZaPwrdUserInfoActivity.class);
		assertEquals("Guest account", text(screen, "usertext"));
		// The Facebook user must be signed in before the bind button is tapped.
		Session.signIn("fb-9", "Ivy", "", "", "");
		tap(screen, "img_facebook");
		waitFor(() -> "Account bound".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("setBindAndroid.php?") && p.contains("userid=fb-9")));
		assertEquals("fb", ZenriZaPwrdUserInfo.getIntantce().type);
		assertEquals(player, ZenriZaPwrdUserInfo.getIntantce().playid);
	}
}
