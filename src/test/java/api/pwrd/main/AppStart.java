package api.pwrd.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import api.pwrd.GameHost;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start command (README): MainActivity started as Android starts it, against the server
 * stand-in, printing the log and what the game is sent. Not part of the test run.
 */
public class AppStart extends GameHost {

	@Test
	public void start() throws Exception {
		// Prints the log as it happens, so the run shows the SDK's own output.
		ShadowLog.stream = System.out;
		System.out.println("server stand-in at " + server.url());
		startGame();
		System.out.println("game token from the server: " + ZenriZaPwrdUserInfo.getIntantce().gameToken);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("splash popup showing: " + shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		System.out.println("login status: " + MainActivity.GetPlatformInterface().GetLoginStatus());
		MainActivity.GetPlatformInterface().Login();
		// Only the first Login after start does nothing; the second signs in.
		MainActivity.GetPlatformInterface().Login();
		System.out.println("the game was sent: " + awaitSent(1));
		// Eight more seconds outlast the splash shown at 1 s for 4 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		System.out.println("splash popup showing after its life: " + shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
