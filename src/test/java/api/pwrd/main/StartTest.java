package api.pwrd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import api.pwrd.GameHost;
import api.pwrd.messenger.UnityMessenger;
import api.pwrd.platform.PlatformObject;

import com.gametalk.voiceengine.VoiceManage;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.SDKApplication;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

import jp.line.android.sdk.LineSdkContextManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class StartTest extends GameHost {

	/** Jobs 30, 1: LINE set up at process start; the token fetched; the splash at 1 s for 4 s, and 3 s after the first resume only. */
	@Test
	public void startLoadsPlatformAndFetchesTokenThenShowsSplash() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SDKApplication);
		assertTrue(LineSdkContextManager.isInitialized());
		ActivityController<MainActivity> game = startGame();
		assertTrue(MainActivity.GetPlatformInterface() instanceof PlatformObject);
		assertEquals(server.url(), RITAIPWRDPlatform.getInstance().URL);
		assertTrue(LogUtil.isDebug);
		assertNotNull(MainActivity.mSpeech);
		String token = ZenriZaPwrdUserInfo.getIntantce().gameToken;
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("v1/getDeviceStateAndroid.php?")));
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("getConfig.php?")));
		assertFalse(ZenriZaPwrdUserInfo.getIntantce().isLogin());

		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofSeconds(1));
		PopupWindow splash = latestPopup();
		assertTrue(splash.isShowing());
		ImageView image = (ImageView) ((LinearLayout) splash.getContentView()).getChildAt(0);
		assertEquals(game.get().getResources().getIdentifier("splash", "drawable", "api.pwrd.main"), shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(token, ZenriZaPwrdUserInfo.getIntantce().gameToken);
		looper.idleFor(Duration.ofSeconds(2));
		PopupWindow again = latestPopup();
		assertNotSame(splash, again);
		looper.idleFor(Duration.ofSeconds(2));
		assertFalse(splash.isShowing());
		assertTrue(again.isShowing());
		looper.idleFor(Duration.ofSeconds(2));
		assertFalse(again.isShowing());
		game.pause().resume();
		looper.idleFor(Duration.ofSeconds(10));
		assertSame(again, latestPopup());
	}

	/** Job 1 for game id 1: the device id comes from the hardware, also on a device without Bluetooth. */
	@Test
	public void gameOneBuildsDeviceIdWithoutBluetooth() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		info.metaData = new Bundle(info.metaData);
		info.metaData.putString("ZENRIZA_PWRD_GAME_ID", "1");
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		startGame();
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("v1/getDeviceStateAndroid.php?") && p.matches(".*deviceid=[0-9A-F]{32}&.*&gameid=1&.*&szBTMAC=null&.*")));
	}

	/** Job 11: every lifecycle call reaches the platform; keys only while not paused. */
	@Test
	public void lifecycleReachesPlatformKeysOnlyWhileNotPaused() throws Exception {
		ActivityController<MainActivity> game = startGame();
		Recorder platform = new Recorder();
		MainActivity.platform = platform;
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		game.pause();
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		game.stop().restart().resume();
		game.get().onActivityResult(7, Activity.RESULT_OK, null);
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		game.pause().stop().destroy();
		assertEquals("[key 4, pause, stop, restart, start, resume, result 7, key 4, pause, stop, destroy]", platform.calls.toString());
		assertTrue(sent().isEmpty());
	}

	/** Job 12: recorded buffers reach the recognizer, 103:<text>; no audio 103:; no voice object, no start. */
	@Test
	public void voiceIsRecognisedAndSent() throws Exception {
		startGame();
		assertFalse(MainActivity.StartVoice(true));
		VoiceManage voice = MainActivity.GetVoiceManage(true);
		assertTrue(MainActivity.StartVoice(true));
		voice.record("hello ".getBytes("UTF-8"));
		voice.record("world".getBytes("UTF-8"));
		MainActivity.StopVoice(true);
		assertEquals("103:hello world", awaitSent(1));
		assertTrue(MainActivity.StartVoice(true));
		MainActivity.StopVoice(true);
		assertEquals("103:", awaitSent(2));
	}

	/** Job 13: camera and gallery results go through the 450x450 JPEG crop to 101:<file>; cancelled or empty ones do nothing. */
	@Test
	public void photoGoesThroughCropToGame() throws Exception {
		ShadowActivity screen = shadowOf(startGame().get());
		Uri file = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/temp/touch_head.jpg");
		MainActivity.TakePhoto(0);
		Intent camera = screen.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(file, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		screen.receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(screen.getNextStartedActivityForResult());
		screen.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(file, crop.getData());
		assertEquals(file + " 450x450 JPEG", crop.getParcelableExtra("output") + " " + crop.getIntExtra("outputX", 0) + "x"
				+ crop.getIntExtra("outputY", 0) + " " + crop.getStringExtra("outputFormat"));
		screen.receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertTrue(sent().isEmpty());
		screen.receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals("101:" + file, awaitSent(1));

		MainActivity.TakePhoto(1);
		Intent pick = screen.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		screen.receiveResult(pick, Activity.RESULT_OK, null);
		assertNull(screen.getNextStartedActivityForResult());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, screen.getNextStartedActivityForResult().intent.getData());
	}

	/** Job 14: a later minute gets a daily alarm that far ahead, a passed one none; the array form clears, then schedules each. */
	@Test
	public void localNotificationsScheduleAndPost() throws Exception {
		startGame();
		Application app = RuntimeEnvironment.getApplication();
		// 10:00:30 in Beijing, 02:00:30 GMT.
		SystemClock.setCurrentTimeMillis(Duration.ofHours(2).plusSeconds(30).toMillis());
		long before = System.currentTimeMillis();
		MainActivity.SendLocalNotification(5, 630, "Title", "Summary", "Message");
		MainActivity.SendLocalNotification(6, 600, "Passed", "s", "m");
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP + " " + AlarmManager.INTERVAL_DAY, alarm.getType() + " " + alarm.getIntervalMs());
		assertEquals(before + 1770000, alarm.getTriggerAtMs(), 2000);

		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowNotificationManager shown = shadowOf(app.getSystemService(NotificationManager.class));
		Notification posted = shown.getNotification(5);
		assertEquals("Summary Title Message", posted.tickerText + " " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ " " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		String[] words = { "a", "b", "c" };
		MainActivity.SendLocalNotification(words, words, words, new int[] { 9, 9, 9 }, new int[] { 700, 500, 800 });
		assertEquals(0, shown.size());
		assertEquals("[0, 2, 5]", alarms.getScheduledAlarms().stream().map(a -> shadowOf(a.operation).getRequestCode()).sorted().collect(Collectors.toList()).toString());
	}

	/** Job 15: Install: "File Not Found" or the installer; InstallReceiver deletes Touck.apk and starts the game. */
	@Test
	public void installStartsInstallerAndReceiverRestartsGame() throws Exception {
		startGame();
		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(Environment.getExternalStorageDirectory(), "Touck.apk");
		assertEquals("File Not Found", MainActivity.Install(apk.getPath()));
		apk.getParentFile().mkdirs();
		assertTrue(apk.createNewFile());
		assertEquals("Success", MainActivity.Install(apk.getPath()));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk) + " application/vnd.android.package-archive", installer.getData() + " " + installer.getType());

		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
		List<ResolveInfo> routed = app.getPackageManager().queryBroadcastReceivers(replaced, 0);
		assertEquals(InstallReceiver.class.getName(), routed.get(0).activityInfo.name);
		// Robolectric's receiver registry keeps only the filters' actions: send it where the manifest routes it.
		app.sendBroadcast(replaced.setClassName(app, routed.get(0).activityInfo.name));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apk.exists());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Jobs 16-18: device facts (network 0 none, 2 mobile, 1 other; "null" without a card), toast, share, InitLogSystem's swallowed errors. */
	@Test
	public void deviceFactsToastShareAndLog() throws Exception {
		MainActivity activity = startGame().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(MainActivity.HasExternalSDCard());
		assertEquals("null", MainActivity.GetExternalCardPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().toString(), MainActivity.GetExternalCardPath());
		assertEquals(activity.getFilesDir().getAbsolutePath(), MainActivity.GetDataPath());
		assertEquals(0, networkMode(-1, null));
		assertEquals(0, networkMode(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
		assertEquals(2, networkMode(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
		assertEquals(1, networkMode(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
		assertEquals("1.0", MainActivity.GetVersion());
		MainActivity.MessageBox("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		MainActivity.Share("come play");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("come play", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		MainActivity.InitLogSystem(new File(activity.getFilesDir(), "game.log").getPath());
		assertNull(LogHelper.mLogcatProcess);
	}

	/** Job 19: every listener gets "id:args" joined by char 1, "id:" without args. */
	@Test
	public void messengerSendsToEveryListener() {
		UnityMessenger.AddMessageCenter("Other");
		UnityMessenger.SendMessage(21, "7", "0");
		UnityMessenger.SendMessage(12);
		String logged = ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg.substring(17)).collect(Collectors.joining("|"));
		assertEquals(LISTENER + ".SystemMessageHandler: 21:7\u00010|Other.SystemMessageHandler: 21:7\u00010|"
				+ LISTENER + ".SystemMessageHandler: 12:|Other.SystemMessageHandler: 12:", logged);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** GetNetworkMode with the given active network (none when state is null). */
	private static int networkMode(int type, NetworkInfo.State state) {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(null, type, 0, true, state));
		return MainActivity.GetNetworkMode();
	}

	/** The platform as MainActivity sees it, noting each call it is handed. */
	static class Recorder extends PlatformObject {
		final List<String> calls = new ArrayList<String>();

		@Override public void onStart() { calls.add("start"); }
		@Override public void onRestart() { calls.add("restart"); }
		@Override public void onResume() { calls.add("resume"); }
		@Override public void onPause() { calls.add("pause"); }
		@Override public void onStop() { calls.add("stop"); }
		@Override public void onDestroy() { calls.add("destroy"); }
		@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
		@Override public void onKeyDown(int keyCode, KeyEvent event) { calls.add("key " + keyCode); }
	}
}
