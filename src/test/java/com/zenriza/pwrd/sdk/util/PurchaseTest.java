package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import api.pwrd.GameHost;
import api.pwrd.main.MainActivity;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.pay.IabHelper;
import com.zenriza.pwrd.sdk.util.pay.IabResult;
import com.zenriza.pwrd.sdk.view.FacebookInterfaceView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseTest extends GameHost {

	private final List<String> results = new ArrayList<String>();
	private int start;

	/** The server keeps its record across tests: where this test's part begins. */
	@Before
	public void markRecord() {
		start = server.paths().size();
	}

	/** This test's requests to path whose record holds part. */
	private long count(String path, String part) {
		return server.paths().stream().skip(start).filter(p -> p.startsWith(path + "?") && p.contains(part)).count();
	}

	/** The types of the SDK broadcasts sent, oldest first. */
	private List<Integer> types() {
		List<Integer> types = new ArrayList<Integer>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME.equals(i.getAction())) {
				types.add(i.getIntExtra("type", 0));
			}
		}
		return types;
	}

	/** A pay callback that notes each answer. */
	private ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack recorder(final String name) {
		return new ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack() {
			public void paySuccess() { results.add(name + " success"); }
			public void payError() { results.add(name + " error"); }
			public void payCancel() { results.add(name + " cancel"); }
		};
	}

	/** The game's PayOrder for role 7 of zone 5, run on the SDK pay screen it starts until the game hears back. */
	private FacebookInterfaceView payOrder(long orderId) throws Exception {
		MainActivity game = startGame().get();
		MainActivity.GetPlatformInterface().SetRoleInfo(7, "hero", 30, 5, "zone5", 0);
		MainActivity.GetPlatformInterface().PayOrder(orderId, 5, 600, "gold.pack");
		waitFor(() -> true);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(101006, intent.getIntExtra("facebook_type", 0));
		FacebookInterfaceView screen = Robolectric.buildActivity(FacebookInterfaceView.class, intent).setup().get();
		awaitSent(1);
		return screen;
	}

	/** Job 6 and 31: unpaid, the order is placed for the role, the game hears 1 and the pay screen closes (M2). */
	@Test
	public void payOrderUnpaidTellsGameOne() throws Exception {
		FacebookInterfaceView screen = payOrder(77);
		assertEquals(Arrays.asList("21:77\u00011"), sent());
		assertTrue(screen.isFinishing());
		assertEquals(1, count("initOrderAndroid.php", "&money=600&orderid=77_5&productid=gold.pack&roleid=7&rolename=hero&serverid=5&"));
		assertEquals(0, count("confirmOrderAndroid_v2.php", ""));
		assertEquals(Arrays.asList(10013), types());
	}

	/** Job 6: paid by the test's call, the purchase is confirmed with the server, consumed, and the game hears 0. */
	@Test
	public void payOrderPaidConfirmsAndTellsGameZero() throws Exception {
		IabHelper.setPaying(true);
		FacebookInterfaceView screen = payOrder(78);
		assertEquals(Arrays.asList("21:78\u00010"), sent());
		assertTrue(screen.isFinishing());
		assertEquals(1, count("confirmOrderAndroid_v2.php", "&money=600&orderid=78_5&"));
		assertEquals(Arrays.asList(10009), types());
	}

	/** Purchase manager: a confirm the server refuses is an error (10010) and the purchase stays owned; the next pay confirms it from the inventory, not asking Google Play. */
	@Test
	public void ownedPurchaseIsConfirmedFromInventory() throws Exception {
		Activity game = startGame().get();
		IabHelper.setPaying(true);
		// No order 41_1 has been placed: the server answers code 100.
		RITAIPWRDPlatform.getInstance().payOrder(game, "41_1", "gem", "5");
		waitFor(() -> types().size() == 1);
		IabHelper.setPaying(false);
		RITAIPWRDPlatform.getInstance().paySdkOrderForm(game, "41_1", "gem", "5", recorder("pay"));
		waitFor(() -> results.size() == 1);
		assertEquals(Arrays.asList(10010, 10009), types());
		assertEquals(Arrays.asList("pay success"), results);
		assertEquals(2, count("confirmOrderAndroid_v2.php", "&orderid=41_1&"));
	}

	/** confirmOrder: a payload that does not split into order and price is consumed without the server. */
	@Test
	public void unsplitPayloadIsConsumedWithoutServer() throws Exception {
		Activity game = startGame().get();
		IabHelper.setPaying(true);
		RITAIPWRDPlatform.getInstance().payOrder(game, "42:1", "gem", "5");
		waitFor(() -> types().size() == 1);
		assertEquals(Arrays.asList(10009), types());
		assertEquals(0, count("confirmOrderAndroid_v2.php", ""));
	}

	/** Purchase manager: a failed billing setup or inventory query ends the pay without asking Google Play. */
	@Test
	public void failedSetupOrInventoryStopsPay() throws Exception {
		final Activity game = startGame().get();
		final List<String> asked = new ArrayList<String>();
		for (final int failing : new int[] { 1, 2 }) {
			ZenriZaPWRDInAppPurchaseManager manager = new ZenriZaPWRDInAppPurchaseManager(game);
			manager.mHelper = new IabHelper(game) {
				public void startSetup(OnIabSetupFinishedListener listener) {
					listener.onIabSetupFinished(new IabResult(failing == 1 ? 3 : 0, "setup"));
				}

				public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
					asked.add("inventory");
					listener.onQueryInventoryFinished(new IabResult(failing == 2 ? 6 : 0, "query"), null);
				}

				public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
					asked.add(sku);
				}
			};
			manager.nextPay("43_1", "gem", "5");
			waitFor(() -> true);
		}
		assertEquals(Arrays.asList("inventory"), asked);
		assertEquals(0, types().size());
	}

	/** The SDK receiver: 10009 is success, 10010 an error, 10013 a cancel for the pay callback and an error for the interface callback. */
	@Test
	public void receiverHandsPayAnswersOn() {
		ZenriZaPwrdBroadcastReceiver receiver = new ZenriZaPwrdBroadcastReceiver();
		receiver.zenriZaPwrdPayCallBack = recorder("pay");
		receiver.zenriZaPwrdInterfaceCallBack = new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceCallBack() {
			public void fastLoginSuccess() { results.add("login"); }
			public void fastLoginFail() { results.add("login fail"); }
			public void paySuccess() { results.add("interface success"); }
			public void payError() { results.add("interface error"); }
		};
		for (int type : new int[] { 10009, 10010, 10013 }) {
			receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("type", type));
		}
		assertEquals(Arrays.asList("pay success", "interface success", "pay error", "interface error", "pay cancel", "interface error"), results);
	}
}
