package api.pwrd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import api.pwrd.main.MainActivity;
import api.pwrd.messenger.UnityMessenger;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.pay.IabHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

/**
 * Plays the host's part for the tests: the server stand-in on 127.0.0.1 with ritaipwrd.url set to
 * it, the signed package a device has, a fresh process (the singletons), and the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	/**
	 * The name sent() filters on; freshProcess registers it as the only listener.
	 */
	public static final String LISTENER = "GameRoot";
	protected static SdkServer server;

	/** Keeps every connection on this machine: other hosts (avatar pictures) go to a closed local port. */
	private static final ProxySelector LOCAL_ONLY = new ProxySelector() {
		@Override
		public List<Proxy> select(URI uri) {
			return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
					: new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
		}

		@Override
		public void connectFailed(URI uri, SocketAddress address, IOException e) {
		}
	};

	@Before
	public void freshProcess() throws Exception {
		// Started once for the whole JVM on any free port (0); every later test reuses it.
		if (server == null) {
			server = SdkServer.start(0);
		}
		// Set on every test, before the singletons are cleared, so the platform built by the next
		// startGame points at this server.
		System.setProperty("ritaipwrd.url", server.url());
		ProxySelector.setDefault(LOCAL_ONLY);
		// Clearing these statics makes each test start as a new process would; otherwise a
		// sign-in, device id or paying flag would carry over from an earlier test.
		setStatic(RITAIPWRDPlatform.class, "mInstance", null);
		setStatic(ZenriZaPwrdNetWorkRoute.class, "mInstance", null);
		setStatic(ZenriZaPwrdNetWorkRoute.class, "deviceid", null);
		setStatic(MainActivity.class, "voice", null);
		ZenriZaPwrdUserInfo.userInfo = null;
		IabHelper.setPaying(false);
		// The listener list is static: it is emptied and only LISTENER added, so sent() sees each
		// message once.
		Field listeners = UnityMessenger.class.getDeclaredField("Listeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(null)).clear();
		UnityMessenger.AddMessageCenter(LISTENER);
		Application app = RuntimeEnvironment.getApplication();
		// Gives the package a fixed signature, as an installed app has one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0a0b0c0d") };
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The base URL of a server on 127.0.0.1 that answers every request with json. */
	protected static String answering(String json) throws IOException {
		// Port 0 takes any free port; each call starts a further server.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			// The length counts UTF-8 bytes, not characters.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		return "http://127.0.0.1:" + other.getAddress().getPort() + "/";
	}

	/** MainActivity started as Android starts it, once the game token has come from the server. */
	protected static ActivityController<MainActivity> startGame() throws Exception {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		// gameToken must not be null here, or the check throws instead of waiting.
		waitFor(() -> ZenriZaPwrdUserInfo.getIntantce().gameToken.length() > 0);
		return game;
	}

	/** Runs the main looper until done answers true (10 s at most). */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idle runs what was posted to the main thread; the sleep gives other threads time to
			// post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Runs what the work behind the last check posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the game has been sent, "id:args", oldest first. */
	protected static List<String> sent() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Only messages to LISTENER count; copies sent to other listeners are left out.
			String prefix = "UnitySendMessage " + LISTENER + ".SystemMessageHandler: ";
			if (item.msg.startsWith(prefix)) {
				messages.add(item.msg.substring(prefix.length()));
			}
		}
		return messages;
	}

	/** Waits for the game to be sent a message and returns the last one. */
	protected static String awaitSent(int count) throws Exception {
		waitFor(() -> sent().size() >= count);
		// count is 1-based: awaitSent(2) returns the second message even if more have arrived
		// since.
		return sent().get(count - 1);
	}
}
