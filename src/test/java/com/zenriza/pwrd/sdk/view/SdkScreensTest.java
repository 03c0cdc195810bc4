/*
 * Covers the SDK's other screens and its floating ball: the community web screen and its failure
 * paths, the announcement list, the agreement page, the location picker, the ball's menu, drag
 * snapping and tap animation, and the paged role grid. Private fields of DotView and
 * TopFloatService are read by name through reflection. Touches are sent as raw MotionEvents, and
 * the main looper is idled, often for a second, so posted animations and snaps finish before any
 * position is read. Drag checks work in a 320 x 470 px screen with a 48 px ball.
 */
package com.zenriza.pwrd.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import api.pwrd.GameHost;
import api.pwrd.main.MainActivity;

import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.PathAnimation;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdHttpNetwork;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.DataResult;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.PlayerPagerAdapter;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class SdkScreensTest extends GameHost {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * getDeclaredField looks only at the object's own class, and the unchecked cast means a wrong
	 * T fails later at the caller with ClassCastException; renaming a field in DotView or
	 * TopFloatService breaks these tests at run time, not at compile time.
	 */
	private static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		T value = (T) f.get(owner);
		return value;
	}

	private static <T extends View> T view(Activity a, String id) {
		return a.findViewById(ZenriZaPwrdResourceUtil.getId(a, id));
	}

	/**
	 * Down time and event time are the same instant and meta state is 0; the event goes straight
	 * to the view, not through a window.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The ball's window position after a drag from the top-left corner to (x, y) and its snap. */
	private static WindowManager.LayoutParams drag(DotView dot, float x, float y) throws Exception {
		View ball = field(dot, "touchBall");
		touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
		touch(ball, MotionEvent.ACTION_MOVE, x, y);
		touch(ball, MotionEvent.ACTION_UP, x, y);
		// One second of main-looper time lets the snap animation run to its end before the
		// position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The live params object is returned, so later moves change it in place; the last check of
		// ballTapThresholdAndSnapEdges reads a value set after this call.
		return field(dot, "params");
	}

	private static PlayerBean player(String json) {
		// The tests pass unquoted keys and single-quoted strings, which Gson's fromJson accepts
		// because it reads leniently.
		return new Gson().fromJson(json, PlayerBean.class);
	}

	/** Job 5: EnterAccountForum opens the community screen on the server's URL; back, forward, reload and close work. */
	@Test
	public void forumLoadsCommunityUrlWithHistoryReloadAndClose() throws Exception {
		ActivityController<MainActivity> game = startGame();
		MainActivity.GetPlatformInterface().EnterAccountForum();
		// EnterAccountForum starts the community screen from the game activity; the intent is
		// taken from the game's shadow and launched by hand.
		Intent intent = shadowOf(game.get()).getNextStartedActivity();
		ZenriZaPwrdCommunityActivty forum = Robolectric.buildActivity(ZenriZaPwrdCommunityActivty.class, intent).setup().get();
		WebView web = view(forum, "zenrizaPwrdWebVew");
		LoadingView loading = view(forum, "loading_view");
		// The URL comes from the server, so the test waits until one has been loaded.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(server.url() + "community", shadowOf(web).getLastLoadedUrl());
		assertTrue(loading.isShowing());
		// Progress 50 keeps the loading view, 100 hides it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		assertTrue(loading.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(loading.isShowing());

		// Two history entries give back and forward somewhere to go; back also shows the loading
		// view again.
		shadowOf(web).pushEntryToHistory(server.url() + "community");
		shadowOf(web).pushEntryToHistory(server.url() + "notice?id=1");
		view(forum, "back").performClick();
		assertEquals(server.url() + "community", web.getUrl());
		assertTrue(loading.isShowing());
		view(forum, "forward").performClick();
		assertEquals(server.url() + "notice?id=1", web.getUrl());
		view(forum, "reload").performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		view(forum, "delete").performClick();
		assertTrue(forum.isFinishing());
	}

	/** Job 5: no community URL from the server ends the loading; a failed request returns once its alert is closed, code 1000 at once. */
	@Test
	public void forumFailureEndsLoadingAndRequestsReturn() throws Exception {
		startGame();
		// URL now points at a server answer of code 3100, which carries no community URL, so the
		// loading view must close with nothing loaded.
		RITAIPWRDPlatform.getInstance().URL = answering("{\"code\":\"3100\"}");
		ZenriZaPwrdCommunityActivty forum = Robolectric.buildActivity(ZenriZaPwrdCommunityActivty.class).setup().get();
		LoadingView loading = view(forum, "loading_view");
		waitFor(() -> !loading.isShowing());
		assertNull(shadowOf((WebView) view(forum, "zenrizaPwrdWebVew")).getLastLoadedUrl());

		// an alert for a server code, one for no answer, and code 1000 without one
		String[] urls = { answering("{\"code\":\"2000\",\"message\":\"Closed\"}"), server.url() + "gone/", answering("{\"code\":\"1000\"}") };
		// Index 0 gets an alert with the server's message, index 1 an alert for a path with no
		// answer, index 2 code 1000 with no alert, so only the first two are dismissed.
		for (int i = 0; i < urls.length; i++) {
			RITAIPWRDPlatform.getInstance().URL = urls[i];
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			// getCommunityUrl runs on its own thread because it does not return until its alert is
			// dismissed, which the test thread does.
			FutureTask<Response> call = new FutureTask<Response>(() -> new ZenriZaPwrdHttpNetwork(app).getCommunityUrl());
			new Thread(call).start();
			if (i < 2) {
				waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
			}
			// Each call returns null; the five-second limit turns a call that never returns into a
			// TimeoutException.
			assertNull(call.get(5, TimeUnit.SECONDS));
		}
	}

	/** Job 23: the menu's announcement item fetches the list from the server, lists it, and a tap opens the link. */
	@Test
	public void announcementItemListsServerAnnouncementsAndOpensOne() throws Exception {
		// The service is created before the game starts, and its DotView is read from the private
		// field dot.
		DotView dot = field(Robolectric.buildService(TopFloatService.class).create().get(), "dot");
		startGame();
		RITAIPWRDPlatform.getInstance().openBall(app);
		shadowOf(Looper.getMainLooper()).idle();
		((View) field(dot, "touchBall")).performClick();
		// Menu items react to ACTION_DOWN, so the announcement item gets a raw touch, not a click.
		touch(field(dot, "announcement"), MotionEvent.ACTION_DOWN, 1, 1);
		// peek leaves the intent in place for the next call, which launches the list.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("getAnnouncementURL.php")));
		// Two requests: first the announcement URL, then the list itself with the game's package
		// name.
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("announcements?") && p.contains("packageName=api.pwrd.main")));

		ZenrizaPwrdAnnouncementListView list = Robolectric.buildActivity(ZenrizaPwrdAnnouncementListView.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView rows = view(list, "list_view");
		// populateItems lays out the adapter's rows so getChildAt can reach them; the second row,
		// index 1, is the one checked and tapped.
		shadowOf(rows).populateItems();
		assertEquals(2, rows.getChildCount());
		TextView title = rows.getChildAt(1).findViewById(ZenriZaPwrdResourceUtil.getId(list, "title"));
		TextView date = rows.getChildAt(1).findViewById(ZenriZaPwrdResourceUtil.getId(list, "date"));
		assertTrue(title.getText().toString().endsWith("Maintenance notice"));
		assertTrue(date.getText().toString().matches(".*\\d{4}-\\d{2}-\\d{2}"));
		shadowOf(rows).performItemClick(1);
		ZenrizaPwrdAnnouncementWebView page = Robolectric.buildActivity(ZenrizaPwrdAnnouncementWebView.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals(server.url() + "notice?id=2", shadowOf((WebView) view(page, "webView")).getLastLoadedUrl());
	}

	/** Job 24: the agreement screen loads the AU URL saved from getConfig plus v1/getContract. */
	@Test
	public void agreementLoadsContractUnderConfigUrl() throws Exception {
		startGame();
		// The AU URL is saved once getConfig answers after the game starts, and the agreement
		// screen is opened only after that.
		waitFor(() -> ZenrizaPwrdSharePreferencUtil.getAuURl(app).length() > 0);
		ZenrizaPwrdAgreementView agreement = Robolectric.buildActivity(ZenrizaPwrdAgreementView.class).setup().get();
		assertEquals(server.url() + "v1/getContract", shadowOf((WebView) view(agreement, "webView")).getLastLoadedUrl());
	}

	/** Job 25: the location screen lists the data_result locations; a tap stores "+num" and closes. */
	@Test
	public void selectLocationStoresTappedNumberAndCloses() throws Exception {
		DataResult data = new DataResult();
		// Locations are PlayerBean entries: playername is shown and num is the number stored with
		// a leading "+".
		data.setLocationList(Arrays.asList(player("{playername:'Japan',num:'81'}"), player("{playername:'Thailand',num:'66'}")));
		Intent intent = new Intent(app, ZenrizaPwrdSelectLocationView.class).putExtra("data_result", data);
		ZenrizaPwrdSelectLocationView screen = Robolectric.buildActivity(ZenrizaPwrdSelectLocationView.class, intent).setup().get();
		ListView rows = view(screen, "list_view");
		shadowOf(rows).populateItems();
		assertEquals(2, rows.getChildCount());
		assertEquals("Thailand", ((TextView) rows.getChildAt(1).findViewById(ZenriZaPwrdResourceUtil.getId(screen, "name"))).getText().toString());
		// Before any tap the stored location is "+86", a value not in this list, so the tap's
		// effect is visible.
		assertEquals("+86", ZenrizaPwrdSharePreferencUtil.getLocation(app));
		shadowOf(rows).performItemClick(1);
		assertEquals("+66", ZenrizaPwrdSharePreferencUtil.getLocation(app));
		assertTrue(screen.isFinishing());
	}

	/** Job 27: the ball follows sign-in, stop, resume and sign-out; a tap opens the animated menu; orders opens the order list; a drag snaps. */
	@Test
	public void floatingBallFollowsBroadcastsOpensMenuAndSnaps() throws Exception {
		DotView dot = field(Robolectric.buildService(TopFloatService.class).create().get(), "dot");
		View dotLayout = field(dot, "dotLayout");
		View menu = field(dot, "centerLayout");
		ActivityController<MainActivity> game = startGame();
		// Before sign-in the ball stays hidden even though the service exists.
		assertEquals(View.GONE, dotLayout.getVisibility());
		LineSdkContextManager.addAccount(new User("m27", "Kai", "", ""), new ArrayList<User>());
		// The LINE account is cleared in finally so a failed wait here does not leave a signed-in
		// LINE user for later tests.
		try {
			MainActivity.GetPlatformInterface().Login();
			MainActivity.GetPlatformInterface().Login();
			awaitSent(1);
			waitFor(() -> dot.isShow());
		} finally {
			LineSdkContextManager.addAccount(null, new ArrayList<User>());
		}
		assertEquals(View.VISIBLE, dotLayout.getVisibility());
		// Stopping the game hides the ball and restarting shows it; idling the main looper lets
		// each change take effect before the check.
		game.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, dotLayout.getVisibility());
		game.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dotLayout.getVisibility());

		((View) field(dot, "touchBall")).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, dotLayout.getVisibility());
		for (String item : new String[] { "announcement", "account", "community", "information" }) {
			assertTrue(((View) field(dot, item)).getAnimation() instanceof PathAnimation);
		}
		touch(field(dot, "order"), MotionEvent.ACTION_DOWN, 1, 1);
		Intent orders = shadowOf(app).getNextStartedActivity();
		assertEquals(ZenrizaPwrdOrderListView.class.getName(), orders.getComponent().getClassName());
		// The intent is read from the application's started activities; outside an activity,
		// Android needs FLAG_ACTIVITY_NEW_TASK to start one.
		assertTrue((orders.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.VISIBLE, dotLayout.getVisibility());

		// A drag ending at (250, 250) snaps to the right edge: x = 320 - 48 = 272, one ball width
		// in from the 320 px edge.
		assertEquals(320 - 48, drag(dot, 250, 250).x);

		MainActivity.GetPlatformInterface().Logout();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dot.isShow());
		assertEquals(View.GONE, dotLayout.getVisibility());
	}

	/** DotView: a move within 10 px stays a tap; a drag snaps to the bottom, top or left edge by its end; a tap snaps from where the ball rests. */
	@Test
	public void ballTapThresholdAndSnapEdges() throws Exception {
		DotView dot = field(Robolectric.buildService(TopFloatService.class).create().get(), "dot");
		RITAIPWRDPlatform.getInstance().openBall(app);
		shadowOf(Looper.getMainLooper()).idle();
		View ball = field(dot, "touchBall");
		View menu = field(dot, "centerLayout");
		touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
		// A move of 10 px right and 10 px up is still within the tap limit: the menu opens and the
		// ball stays at (0, 0).
		touch(ball, MotionEvent.ACTION_MOVE, 10, -10);
		touch(ball, MotionEvent.ACTION_UP, 10, -10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, menu.getVisibility());
		WindowManager.LayoutParams params = field(dot, "params");
		assertEquals(0, params.x);
		assertEquals(0, params.y);
		menu.performClick();
		assertEquals(View.GONE, menu.getVisibility());

		// 320 x 470 px screen, 48 px ball; the drag puts the ball's top half a ball above the finger.
		params = drag(dot, 100, 450);
		assertEquals(100, params.x);
		assertEquals(470 - 48, params.y);
		// Ends at (200, 100): y goes to the top, 0, and x keeps 200.
		params = drag(dot, 200, 100);
		assertEquals(200, params.x);
		assertEquals(0, params.y);
		// Ends at (100, 250): x goes to the left edge, 0, and y = 250 - 24 = 226, half the 48 px
		// ball above the finger.
		params = drag(dot, 100, 250);
		assertEquals(0, params.x);
		assertEquals(226, params.y);
		assertEquals(View.GONE, menu.getVisibility());

		// a tap on the ball resting at the right edge keeps it on the screen while it snaps back
		drag(dot, 250, 250);
		List<Integer> moves = new ArrayList<Integer>();
		WindowManager wm = field(dot, "wm");
		Field recorded = DotView.class.getDeclaredField("wm");
		recorded.setAccessible(true);
		// The private wm is swapped for a proxy that notes the x of every updateViewLayout call
		// and forwards every call to the real WindowManager.
		recorded.set(dot, Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[] { WindowManager.class }, (proxy, method, args) -> {
			if (method.getName().equals("updateViewLayout")) {
				moves.add(((WindowManager.LayoutParams) args[1]).x);
			}
			return method.invoke(wm, args);
		}));
		touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
		touch(ball, MotionEvent.ACTION_UP, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The tap's snap-back moves the window 11 times, never to x 320 or past it, and ends again
		// at 272, read through the same live params.
		assertEquals(11, moves.size());
		assertTrue(moves.stream().allMatch(x -> x < 320));
		assertEquals(320 - 48, params.x);
	}

	/** Job 29: 7 players give 3 grid pages; an empty name shows the add slot; a click reports the index in the whole list. */
	@Test
	public void rolePagesSplitPlayersAndReportWholeListIndex() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<PlayerBean> players = new ArrayList<PlayerBean>();
		// Seven players, with index 4 left as an empty object, so it has no name.
		for (int i = 0; i < 7; i++) {
			players.add(player(i == 4 ? "{}" : "{playername:'P" + i + "'}"));
		}
		PlayerPagerAdapter pages = new PlayerPagerAdapter(host);
		pages.refreshList(players);
		int[] clicked = { -1 };
		pages.setOnClickItemListener(position -> clicked[0] = position);
		// Three players per page: pages hold 3, 3 and 1.
		assertEquals(3, pages.getCount());
		FrameLayout pager = new FrameLayout(host);
		GridView second = (GridView) pages.instantiateItem(pager, 1);
		assertEquals(3, second.getAdapter().getCount());
		assertEquals(1, ((GridView) pages.instantiateItem(pager, 2)).getAdapter().getCount());

		// Position 1 of page 1 is whole-list index 1 * 3 + 1 = 4, the unnamed player, shown as the
		// add slot with empty text.
		View empty = second.getAdapter().getView(1, null, second);
		ImageView image = empty.findViewById(ZenriZaPwrdResourceUtil.getId(host, "image"));
		assertEquals("", ((TextView) empty.findViewById(ZenriZaPwrdResourceUtil.getId(host, "text"))).getText().toString());
		assertEquals(ZenriZaPwrdResourceUtil.getDrawableId(host, "iwplay_add_player_btn"), shadowOf(image.getDrawable()).getCreatedFromResId());
		// Position 2 of the same page is index 5, hence P5.
		View named = second.getAdapter().getView(2, null, second);
		assertEquals("P5", ((TextView) named.findViewById(ZenriZaPwrdResourceUtil.getId(host, "text"))).getText().toString());
		// Clicking the add slot's image reports the whole-list index 4, not the page position 1.
		image.performClick();
		assertEquals(4, clicked[0]);
	}
}
