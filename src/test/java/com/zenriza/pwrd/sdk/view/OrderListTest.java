package com.zenriza.pwrd.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import api.pwrd.GameHost;
import api.pwrd.main.MainActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.OrderBean;
import com.zenriza.pwrd.sdk.view.adapter.OrderListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

public class OrderListTest extends GameHost {

	private static final String[] LAYOUTS = { "paying_layout", "payed_layout", "quikly_layout", "touch_layout", "finish_layout" };

	/** Orders as the server's JSON gives them. */
	private static List<OrderBean> orders(String json) {
		return new Gson().fromJson(json, new TypeToken<List<OrderBean>>() {}.getType());
	}

	private static View view(View row, String id) {
		return row.findViewById(ZenriZaPwrdResourceUtil.getId(row.getContext(), id));
	}

	private static String text(View row, String id) {
		return ((TextView) view(row, id)).getText().toString();
	}

	/** The status layouts a row shows. */
	private static List<String> shown(View row) {
		List<String> shown = new ArrayList<String>();
		for (String layout : LAYOUTS) {
			if (view(row, layout).getVisibility() == View.VISIBLE) {
				shown.add(layout);
			}
		}
		return shown;
	}

	/** Job 22: the list opens on the Google Play tab with the role's orders; paying pays again, quick re-allots, "third" asks for those. */
	@Test
	public void orderListShowsPaysAgainAndSwitchesTab() throws Exception {
		MainActivity game = startGame().get();
		MainActivity.GetPlatformInterface().SetRoleInfo(8, "mage", 30, 6, "zone6", 0);
		MainActivity.GetPlatformInterface().PayOrder(80, 6, 300, "gem.pack");
		waitFor(() -> true);
		Robolectric.buildActivity(FacebookInterfaceView.class, shadowOf(game).getNextStartedActivity()).setup();
		assertEquals("21:80\u00011", awaitSent(1));
		int start = server.paths().size();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZenrizaPwrdOrderListView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ZenrizaPwrdOrderListView screen = Robolectric.buildActivity(ZenrizaPwrdOrderListView.class, intent).setup().get();
		ListView list = screen.findViewById(ZenriZaPwrdResourceUtil.getId(screen, "list_view"));
		waitFor(() -> !screen.loadingDialog.isShowing());
		assertTrue(server.paths().stream().skip(start).anyMatch(p -> p.matches("getOrders\\.php\\?.*&paytype=googleplay&roleid=8&serverid=6&.*")));
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Order ID: 80_6", text(row, "order_id"));
		assertTrue(text(row, "creat_time").matches("Created: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("300", text(row, "price"));
		assertEquals(Arrays.asList("paying_layout"), shown(row));

		view(row, "paying").performClick();
		assertEquals("21:80\u00011", awaitSent(2));
		assertFalse(server.paths().stream().skip(start).anyMatch(p -> p.startsWith("initOrderAndroid.php?")));

		((OrderListAdapter) list.getAdapter()).refresh(orders("[{orderid:'80_6',productid:'gem.pack',money:'300',createTime:0,showType:'1'}]"));
		view(list.getAdapter().getView(0, null, list), "order_quikly").performClick();
		assertTrue(screen.loadingDialog.isShowing());
		waitFor(() -> !screen.loadingDialog.isShowing());
		assertTrue(server.paths().stream().skip(start).anyMatch(p -> p.startsWith("reAllot.php?") && p.contains("&orderid=80_6&")));

		view(screen.getWindow().getDecorView(), "ed_btn").performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(server.paths().stream().skip(start).anyMatch(p -> p.startsWith("getOrders.php?") && p.contains("&paytype=third&")));
		assertEquals(screen.getDrawable(ZenriZaPwrdResourceUtil.getDrawableId(screen, "iwplay_order_title_p_bg")).getConstantState(),
				view(screen.getWindow().getDecorView(), "ed_btn").getBackground().getConstantState());
	}

	/** Order rows: id, time and price, and the status layout of the show type (0 paying under a day, payed over; 1 quick; 2 touch; 3 finish). */
	@Test
	public void orderRowsShowTheirShowType() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		long now = System.currentTimeMillis();
		long old = new GregorianCalendar(2015, 2, 4, 9, 5).getTimeInMillis();
		OrderListAdapter adapter = new OrderListAdapter(screen);
		adapter.refresh(orders("[{orderid:'1',money:'9.99',createTime:" + old + ",showType:'0'},{orderid:'2',createTime:" + now + ",showType:'0'},"
				+ "{orderid:'3',createTime:" + old + ",showType:'1'},{orderid:'4',createTime:" + now + ",showType:'2'},{orderid:'5',createTime:" + now + ",showType:'3'}]"));
		View first = adapter.getView(0, null, null);
		assertEquals("Order ID: 1", text(first, "order_id"));
		assertEquals("Created: 2015-03-04 09:05", text(first, "creat_time"));
		assertEquals("9.99", text(first, "price"));
		List<List<String>> shown = new ArrayList<List<String>>();
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add(shown(adapter.getView(i, null, null)));
		}
		assertEquals(Arrays.asList(Arrays.asList("payed_layout"), Arrays.asList("paying_layout"), Arrays.asList("quikly_layout"),
				Arrays.asList("touch_layout"), Arrays.asList("finish_layout")), shown);
	}
}
