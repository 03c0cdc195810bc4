package api.pwrd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import api.pwrd.GameHost;
import api.pwrd.platform.PlatformObject;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends GameHost {

	/** Job 1: Init loads the platform, fetches the game token from the server, then the splash shows. */
	@Test
	public void startLoadsPlatformAndFetchesTokenThenShowsSplash() throws Exception {
		startGame();
		assertTrue(MainActivity.GetPlatformInterface() instanceof PlatformObject);
		assertEquals(server.url(), RITAIPWRDPlatform.getInstance().URL);
		assertTrue(LogUtil.isDebug);
		assertNotNull(MainActivity.mSpeech);
		String token = ZenriZaPwrdUserInfo.getIntantce().gameToken;
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("v1/getDeviceStateAndroid.php?")));
		assertTrue(server.paths().stream().anyMatch(p -> p.startsWith("getConfig.php?")));
		assertFalse(ZenriZaPwrdUserInfo.getIntantce().isLogin());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PopupWindow splash = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(splash.isShowing());
		assertEquals(token, ZenriZaPwrdUserInfo.getIntantce().gameToken);
	}
}
