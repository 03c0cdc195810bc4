/*
 * Sends push-system intents straight into the push service while the game runs and checks what
 * they lead to: the notification with its two custom layouts, the feedback request on the server,
 * the tap that brings the game forward, the dialog screen for showType "1", and the unregister
 * request. receive builds a new service for each intent and calls onHandleIntent on the test
 * thread. The notification is read as soon as receive returns, while server requests are awaited
 * with waitFor. id and text find layouts and views by their resource names in the application
 * package.
 */
package com.zenriza.pwrd.sdk.util.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import api.pwrd.GameHost;
import api.pwrd.main.MainActivity;

import com.zenriza.pwrd.sdk.view.ZenrizaPwrdPushActionActivity;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdPushDialogView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GCMIntentServiceTest extends GameHost {

	/** Job 28: a push posts the notification with both custom layouts, reports the feedback, and a tap brings the game forward; a later push's tap has its ids. */
	@Test
	public void pushPostsNotificationReportsAndOpensGame() throws Exception {
		Application app = startGame().get().getApplication();
		receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Come back").putExtra("showType", "0")
				.putExtra("playerid", "p1").putExtra("messageId", "m1").putExtra("roleid", "r1"));
		// The feedback request is awaited rather than taken as done when receive returns; the path
		// must match exactly, so these four query keys must come in this order with nothing added.
		waitFor(() -> server.paths().contains("messageFeedback?deviceType=android&messageId=m1&playerid=p1&roleid=r1"));
		// With showType "0" no screen is started: the push only posts a notification.
		assertNull(shadowOf(app).getNextStartedActivity());
		// The notification sits under id 0, and the second push below is read under the same id,
		// so its notification takes this one's place.
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals("Come back", notification.tickerText);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(id("zenriza_big_notification", "layout"), notification.bigContentView.getLayoutId());
		assertEquals(id("zenriza_notification", "layout"), notification.contentView.getLayoutId());
		// Inflating the collapsed RemoteViews gives real views whose title and text can be read:
		// the app name and the push message.
		View shown = notification.contentView.apply(app, null);
		assertEquals(app.getString(api.pwrd.main.R.string.app_name) + ": Come back", text(shown, "title") + ": " + text(shown, "text"));

		// The PendingIntent's saved intent is what a tap delivers, and it carries the push's
		// extras.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("m1", tap.getStringExtra("messageId"));
		Activity action = Robolectric.buildActivity(ZenrizaPwrdPushActionActivity.class, tap).setup().get();
		// The tap screen starts the game's MainActivity and finishes itself at once.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(action.isFinishing());

		// a second push the same day: the notification opens with its ids
		receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Again").putExtra("showType", "0")
				.putExtra("playerid", "p1").putExtra("messageId", "m2").putExtra("roleid", "r1"));
		Notification second = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals("m2", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("messageId"));
	}

	/** Job 28: showType "1" also opens the push dialog screen with the text; its button closes it. */
	@Test
	public void showTypeOneAlsoOpensDialog() throws Exception {
		Application app = startGame().get().getApplication();
		receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Come back").putExtra("showType", "1"));
		assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0));
		// Unlike showType "0", an activity is started here, and it is the push dialog screen.
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(ZenrizaPwrdPushDialogView.class.getName(), dialog.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ZenrizaPwrdPushDialogView.class, dialog).setup().get();
		assertEquals("Come back", text(screen.getWindow().getDecorView(), "text"));
		screen.findViewById(id("close", "id")).performClick();
		assertTrue(screen.isFinishing());
	}

	/** Job 28: unregistering tells the server only when the device is registered there. */
	@Test
	public void unregisterTellsServerOnlyWhenRegistered() throws Exception {
		Application app = startGame().get().getApplication();
		Intent unregistered = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "reg1");
		// First receive: registeredOnServer is not set yet, so this one must not reach the server,
		// as the count of one below shows.
		receive(unregistered);
		// commit writes the flag synchronously, so the second receive already sees the device as
		// registered on the server.
		app.getSharedPreferences("GCMRegistrar", 0).edit().putBoolean("registeredOnServer", true).commit();
		receive(unregistered);
		waitFor(() -> server.paths().stream().anyMatch(p -> p.startsWith("unResgigcmAndroid.php?")));
		assertEquals(1, server.paths().stream().filter(p -> p.startsWith("unResgigcmAndroid.php?pushtoken=reg1&token=")).count());
	}

	/** The push system's intent reaching the service, the game running. */
	private static void receive(Intent intent) {
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(intent);
	}

	/**
	 * getIdentifier returns 0 for an unknown name, so a wrong name shows up as a null view in
	 * text.
	 */
	private static int id(String name, String type) {
		Application app = RuntimeEnvironment.getApplication();
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	private static String text(View root, String name) {
		return ((TextView) root.findViewById(id(name, "id"))).getText().toString();
	}
}
