/*
 * The process-wide entry point the game calls for login, payment, LINE friends, announcements and
 * the floating ball, passing each request on to ZenriZaPwrdNetWorkRoute, the LINE SDK, the in-app
 * purchase manager or an SDK screen. Login and SDK pay callbacks are parked on one shared
 * broadcast receiver, which accessToken registers, so accessToken has to run first for those
 * results to arrive; destroyToken unregisters it on the same context. The purchase manager is kept
 * per context and rebuilt when a different context asks for it. The floating ball is shown and
 * hidden by broadcasts whose action is the package name plus a fixed suffix.
 */
package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.util.AppUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPWRDInAppPurchaseManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdBroadcastReceiver;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.LineUser;
import com.zenriza.pwrd.sdk.util.bean.LineUsers;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.FacebookInterfaceView;
import com.zenriza.pwrd.sdk.view.TopFloatService;
import com.zenriza.pwrd.sdk.view.ZenriZaPwrdCommunityActivty;
import com.zenriza.pwrd.sdk.view.ZenriZaPwrdLoginActivty;
import com.zenriza.pwrd.sdk.view.ZenriZaPwrdUserInfoActivity;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdAnnouncementListView;

import jp.line.android.sdk.LineCallback;
import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's front, one per process. Results of network calls come back as broadcasts on
 * LOGN_BROAD_RECEIVER_NAME and reach the game's callbacks through the SDK's receiver.
 */
public class RITAIPWRDPlatform {
	private static RITAIPWRDPlatform mInstance;
	/** Server base; ends with "/". The system property ritaipwrd.url, when set, replaces it. */
	public String URL;
	/**
	 * The only action the receiver is registered for in accessToken, so changing it changes which
	 * broadcasts reach the login and pay callbacks.
	 */
	public String LOGN_BROAD_RECEIVER_NAME = "com.zenriza.pwrd.sdk.LOGIN_BROADCAST";
	/**
	 * Holds the callback for the pay screen opened by payOrderForm; that path, unlike
	 * paySdkOrderForm, leaves the receiver's pay callback untouched.
	 */
	public ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack zenriZaPwrdPayCallBack;
	/**
	 * Shared by every login and SDK pay call, each of which overwrites the callback it holds, so
	 * only the latest caller hears a result.
	 */
	private ZenriZaPwrdBroadcastReceiver receiver = new ZenriZaPwrdBroadcastReceiver();
	/**
	 * Non-null means the receiver is registered on this context; accessToken then skips
	 * registering again, and destroyToken unregisters only when handed this same object.
	 */
	private Context receiverContext;
	/**
	 * Null until a pay call builds it for purchaseContext, and null again after destroyToken on
	 * that context.
	 */
	private ZenriZaPWRDInAppPurchaseManager purchaseManager;
	private Context purchaseContext;

	public interface ShowLoginErrorDialog {
		public void onButtonClick();
	}

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized RITAIPWRDPlatform getInstance() {
		if (mInstance == null) {
			mInstance = new RITAIPWRDPlatform();
		}
		return mInstance;
	}

	/**
	 * The switch is a static field, so it turns logging on or off for every SDK class at once.
	 */
	public void setDebugLogSwitch(boolean open) {
		LogUtil.isDebug = open;
	}

	/**
	 * Sets the server, registers the SDK's receiver, loads the config and fetches the game token
	 * together with the account last signed in on this device.
	 */
	public void accessToken(Activity activity, String url) {
		// The system property wins: when ritaipwrd.url is set, the url argument is ignored.
		URL = System.getProperty("ritaipwrd.url", url);
		// Only the first call registers; a later accessToken from another activity leaves the
		// receiver on the first one.
		if (receiverContext == null) {
			receiverContext = activity;
			activity.registerReceiver(receiver, new IntentFilter(LOGN_BROAD_RECEIVER_NAME));
		}
		activity.startService(new Intent(activity, TopFloatService.class));
		// The config answer is only logged here.
		ZenriZaPwrdNetWorkRoute.getInstance().getConfig(activity, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceVersionCallBack() {
			@Override
			public void result(Response response) {
				LogUtil.debugLog("version " + response.getVersion());
			}
		});
		ZenriZaPwrdNetWorkRoute.getInstance().accessToken(activity, true, 10000);
	}

	/**
	 * Signed in already: success at once. Else LINE sign-in, then the server's LINE login, whose
	 * broadcast 10000 reaches the callback through the receiver.
	 */
	public void login(final Activity activity, final ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack callBack) {
		// Set before either branch, so each login call replaces the callback of the one before.
		receiver.zenriZaPwrdLoginCallBack = callBack;
		// An existing session answers at once, with no LINE or server call.
		if (ZenriZaPwrdUserInfo.getIntantce().isLogin()) {
			callBack.fastLoginSuccess();
			return;
		}
		LineSdkContextManager.login(activity, new LineCallback<User>() {
			@Override
			public void onSuccess(User user) {
				// The callback is not called here; the server login's result comes back as a
				// broadcast to the receiver.
				ZenriZaPwrdNetWorkRoute.getInstance().lineLogin(activity, true, user.mid, user.displayName, user.pictureUrl);
			}

			@Override
			public void onFailure(int code) {
				LogUtil.debugLog("line login fail " + code);
				// A LINE failure never reaches the server and is reported straight to the game.
				callBack.fastLoginFail();
			}
		});
	}

	/**
	 * Clears the LINE session and the account fields in memory, then hides the ball; the role
	 * fields set by loginSuccess are left as they were.
	 */
	public void lineLoginOut(Context context) {
		LineSdkContextManager.logout();
		ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
		userInfo.type = "none";
		userInfo.playid = "";
		userInfo.uid = "";
		userInfo.username = "";
		userInfo.avatar = null;
		closeBall(context);
	}

	/**
	 * Records the role the player entered with on the shared user info and reports its level and
	 * VIP level to the server.
	 */
	public void loginSuccess(Activity activity, String roleId, String roleName, String serverId, String serverName, String level, String vipLevel) {
		ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
		userInfo.roleId = roleId;
		userInfo.roleName = roleName;
		userInfo.serverId = serverId;
		// NetWorkRoute hands its two values on to HttpNetwork.uploadLevel(level, vipLevel).
		ZenriZaPwrdNetWorkRoute.getInstance().uploadLevel(activity, level, vipLevel);
	}

	public void showCommunityView(Activity activity) {
		activity.startActivity(new Intent(activity, ZenriZaPwrdCommunityActivty.class));
	}

	/**
	 * Keeps the game's callback and opens the SDK pay screen, which runs the purchase.
	 */
	public void payOrderForm(Activity activity, String orderNumber, String productId, String price, ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack callBack) {
		zenriZaPwrdPayCallBack = callBack;
		Intent intent = new Intent(activity, FacebookInterfaceView.class);
		// The screen picks its task from facebook_type; the order travels in the other three
		// extras.
		intent.putExtra("facebook_type", 101006);
		intent.putExtra("orderNumber", orderNumber);
		intent.putExtra("productId", productId);
		intent.putExtra("price", price);
		activity.startActivity(intent);
	}

	public void paySdkOrderForm(Activity activity, String orderNumber, String productId, String price, ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack callBack) {
		// The pay result comes back as a broadcast that the receiver hands to this callback.
		receiver.zenriZaPwrdPayCallBack = callBack;
		purchaseManager(activity).pay(orderNumber, productId, price);
	}

	/** Pays an order placed before: no new order. */
	public void payOrder(Context context, String orderid, String productid, String money) {
		// Goes through the same per-context manager as paySdkOrderForm.
		purchaseManager(context).nextPay(orderid, productid, money);
	}

	/**
	 * Contexts are compared by identity: paying from activity A, then B, then A again destroys and
	 * builds a manager each time, three in all.
	 */
	private ZenriZaPWRDInAppPurchaseManager purchaseManager(Context context) {
		if (purchaseContext != context) {
			if (purchaseManager != null) {
				purchaseManager.onDestroy();
			}
			purchaseManager = new ZenriZaPWRDInAppPurchaseManager(context);
			purchaseContext = context;
		}
		return purchaseManager;
	}

	/**
	 * The game forwards onActivityResult here; the answer is false when no manager exists or the
	 * manager did not take the result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return purchaseManager != null && purchaseManager.handleActivityResult(requestCode, resultCode, data);
	}

	public void resumeToken(Context context) {
		// The action is the package name with the suffix appended, no separator between them:
		// package api.pwrd.main gives "api.pwrd.mainzenriza.dotViewVisibility_visible".
		context.sendBroadcast(new Intent(AppUtil.getPackageName(context) + "zenriza.dotViewVisibility_visible"));
	}

	/**
	 * Only logs; the ball's visibility is left unchanged.
	 */
	public void onPauseToken(Context context) {
		LogUtil.debugLog("pause");
	}

	public void onStopToken(Context context) {
		context.sendBroadcast(new Intent(AppUtil.getPackageName(context) + "zenriza.dotViewVisibility_gone"));
	}

	/** Releases what accessToken and the pay calls set up on this context. */
	public void destroyToken(Context context) {
		// Both checks compare by identity, so a context other than the ones used before releases
		// nothing.
		if (context != null && context == purchaseContext) {
			purchaseManager.onDestroy();
			purchaseManager = null;
			purchaseContext = null;
		}
		if (context != null && context == receiverContext) {
			context.unregisterReceiver(receiver);
			receiverContext = null;
		}
	}

	/**
	 * A page (0 based) of the signed-in LINE user's friends, each marked gameFriend 1 when the
	 * server lists it among the friends who play; the page is uploaded to the server.
	 */
	public void getLineFriends(final Activity activity, final int page, final int count, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack callBack) {
		// One more than asked tells whether another page follows.
		LineSdkContextManager.getFriends(page * count, count + 1, new LineCallback<List<User>>() {
			@Override
			public void onSuccess(List<User> friends) {
				final LineUsers users = new LineUsers();
				users.setPageIndex(page);
				// Example with count 20: LINE returns 21 friends, so ismore is 1 and only 20 are
				// kept; it returns 12, so ismore is 0.
				users.setIsmore(friends.size() > count ? 1 : 0);
				final List<LineUser> list = new ArrayList<LineUser>();
				// The min keeps a short last page from overrunning the list.
				for (User friend : friends.subList(0, Math.min(count, friends.size()))) {
					LineUser user = new LineUser();
					user.setDisplayName(friend.displayName);
					user.setMid(friend.mid);
					user.setPictureUrl(friend.pictureUrl);
					user.setStautMessage(friend.statusMessage);
					list.add(user);
				}
				users.setList(list);
				getLineGameFriendsList(activity, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack() {
					@Override
					public void success(LineUsers played) {
						// Uploaded once the played list is in, so the marks rest on what the server knew before.
						ZenriZaPwrdNetWorkRoute.getInstance().lineUpLoadFriend(activity, new Gson().toJson(list));
						// Each page friend is matched by mid against every played friend; a
						// repeated match just sets 1 again.
						for (LineUser user : list) {
							for (LineUser gamer : played.getList()) {
								if (gamer.getMid().equals(user.getMid())) {
									user.setGameFriend(1);
								}
							}
						}
						// users holds the same list that was just marked, so the marks reach the
						// game.
						callBack.success(users);
					}

					@Override
					public void failure(int error) {
						// Failure of the played-friends call fails the whole page.
						callBack.failure(error);
					}
				});
			}

			@Override
			public void onFailure(int code) {
				callBack.failure(code);
			}
		});
	}

	public void getLineGameFriendsList(final Activity activity, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack callBack) {
		// NetWorkRoute answers through a Handler of the calling thread, so it is called on the main thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenriZaPwrdNetWorkRoute.getInstance().getLineGameFriendsList(activity, callBack);
			}
		});
	}

	public void sendLineMessage(Activity activity, String content, String mid) {
		// Nothing is reported back to the caller.
		LineSdkContextManager.sendMessage(mid, content);
	}

	/** The manifest's ZENRIZA_PWRD_GAME_ID. */
	public String getGameId(Context context) {
		try {
			// A numeric meta-data value comes back as its decimal text, so a game id of 2 in the
			// manifest gives "2".
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("ZENRIZA_PWRD_GAME_ID").toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public void openBall(Context context) {
		// The service is started before the open broadcast is sent.
		context.startService(new Intent(context, TopFloatService.class));
		context.sendBroadcast(new Intent(AppUtil.getPackageName(context) + "zenriza.dotViewVisibility_open"));
	}

	public void closeBall(Context context) {
		context.sendBroadcast(new Intent(AppUtil.getPackageName(context) + "zenriza.dotViewVisibility_close"));
	}

	public void showUser(Context context) {
		start(context, ZenriZaPwrdUserInfoActivity.class, null);
	}

	public void showLoginView(Context context) {
		start(context, ZenriZaPwrdLoginActivty.class, null);
	}

	/** A guest binds an account on the account screen. */
	public void showBindLoginView(Context context) {
		start(context, ZenriZaPwrdUserInfoActivity.class, null);
	}

	/**
	 * model, when given, travels as the Serializable extra "model".
	 */
	private void start(Context context, Class<?> screen, Response model) {
		Intent intent = new Intent(context, screen);
		if (model != null) {
			intent.putExtra("model", model);
		}
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
		// Activity, such as a service or the application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Shows the "signed in elsewhere" message that the server's code 1000 left, and answers
	 * whether it did.
	 */
	public boolean showLoginErrorDialog(Activity activity, String type, final ShowLoginErrorDialog listener) {
		// MODE_MULTI_PROCESS makes the read pick up values written from another process.
		SharedPreferences sp = activity.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_MULTI_PROCESS);
		// A missing key reads as "no", so only an exact "yes" shows the dialog.
		if (!sp.getString("loginAgain", "no").equals("yes")) {
			return false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(activity, "alert_title")));
		// A missing message shows an empty body.
		builder.setMessage(sp.getString("loginAgainMessage", ""));
		builder.setPositiveButton(activity.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(activity, "alert_ok")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onButtonClick();
					}
				});
		builder.show();
		return true;
	}

	/** Guest login. */
	public void fastGame(Activity activity) {
		ZenriZaPwrdNetWorkRoute.getInstance().fastLogin(activity, true, 10000);
	}

	public void getOrderList(Context context, String type, ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callBack) {
		// The list comes back through callBack.
		ZenriZaPwrdNetWorkRoute.getInstance().getOrderList(context, type, callBack);
	}

	public void showAnnouncementListView(final Context context) {
		// The app's package name identifies the app; the list screen opens only once the answer
		// arrives, with the whole Response as its model.
		ZenriZaPwrdNetWorkRoute.getInstance().getAnnouncementList(context, context.getPackageName(), new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack() {
			@Override
			public void result(Response response) {
				start(context, ZenrizaPwrdAnnouncementListView.class, response);
			}
		});
	}
}
