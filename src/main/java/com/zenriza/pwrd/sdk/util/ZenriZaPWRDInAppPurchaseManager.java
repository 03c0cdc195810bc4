/*
 * Drives one in-app purchase through IabHelper, with a call to the game server on each side of it.
 * pay first registers the order with the server and, on success, posts message 1 to the handler,
 * which runs startPay; nextPay skips that server step. startPay sets up billing once, queries
 * owned purchases, and either confirms each unconsumed purchase or launches the purchase flow with
 * an "order:price" payload. confirmOrder reports the receipt to the server and then posts message
 * 3 to consume it. Results go out as typed broadcasts under the platform's action name, and the
 * manager's own receiver closes the loading dialog when it sees them.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.pay.IabHelper;
import com.zenriza.pwrd.sdk.util.pay.IabResult;
import com.zenriza.pwrd.sdk.util.pay.Inventory;
import com.zenriza.pwrd.sdk.util.pay.Purchase;
import com.zenriza.pwrd.sdk.view.LoadingDialog;

import java.util.List;

public class ZenriZaPWRDInAppPurchaseManager {
	/**
	 * Request code passed to launchPurchaseFlow; the host activity's result for it must reach
	 * handleActivityResult so IabHelper can match it.
	 */
	static final int RC_REQUEST = 10001;
	IabHelper mHelper;
	/**
	 * Set once startSetup succeeds, so later purchases go straight to the inventory query; a
	 * failed setup leaves it false and the next startPay tries setup again.
	 */
	private boolean setupFinished = false;
	private Context mContext;
	/**
	 * mOrderNumber, mPrice and mProductId hold the latest pay or nextPay arguments and are read
	 * later by the async listeners, so a new call made before a flow ends replaces them.
	 */
	private String mOrderNumber;
	private String mPrice;
	private String mProductId;
	private LoadingDialog loadingDialog;
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the manager, and
	 * every message runs there: 1 closes the dialog and starts billing, 2 only closes the dialog,
	 * 3 consumes the Purchase carried in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dismissLoadingDialog();
				startPay();
				break;
			case 2:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 3:
				mHelper.consumeAsync((Purchase) msg.obj,
						mConsumeFinishedListener);
				break;

			default:
				break;
			}
		};
	};


	/**
	 * Must be built on a thread with a Looper and given an Activity as context, since the purchase
	 * flow casts it. The dialog is not cancelable, so it stays up until a handler message, a
	 * listener or a broadcast dismisses it.
	 */
	public ZenriZaPWRDInAppPurchaseManager(Context context) {
		mContext = context;
		loadingDialog = new LoadingDialog(mContext,
				ZenriZaPwrdResourceUtil.getStyleId(context,
						"ritaipwrd_load_dialog"));
		loadingDialog.setCancelable(false);
		mHelper = new IabHelper(mContext);
		addBroadcastReceiver();
	}

	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

	/**
	 * Listens on the same action that the manager broadcasts results on, so each result broadcast
	 * also closes its loading dialog; onDestroy unregisters it.
	 */
	private void addBroadcastReceiver() {

		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		mContext.registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(
				RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));

	}

	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissLoadingDialog();
		}
	}

	/**
	 * Shows the loading dialog and registers the order with the server, and moves on to billing
	 * only if the server succeeds; a server failure just closes the dialog.
	 */
	public void pay(String orderNumber, String productId, String price) {
		mOrderNumber = orderNumber;
		mProductId = productId;
		mPrice = price;
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		ZenriZaPwrdNetWorkRoute.getInstance().initOrder(mContext, orderNumber,
				productId, price, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {

					@Override
					public void paySuccess() {
						// Server callbacks hand off through the handler, so billing and the dialog
						// are only touched on the handler's thread.
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						mHandler.sendMessage(msg);

					}

					@Override
					public void payFail() {
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}

				});
	}

	/**
	 * Same as pay but without the server initOrder step: it goes straight to billing.
	 */
	public void nextPay(String orderNumber, String productId, String price) {

		mOrderNumber = orderNumber;
		mProductId = productId;
		mPrice = price;
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void startPay() {
		LogUtil.debugLog("开始支付-----------------");

		LogUtil.debugLog("Starting setup.");
		// Setup reports back asynchronously; the inventory query runs only once setup succeeds,
		// and a failed setup sends no broadcast and leaves the dialog showing.
		if (setupFinished) {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} else {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					LogUtil.debugLog("Setup finished.");

					if (!result.isSuccess()) {
						LogUtil.debugLog("Problem setting up in-app billing: "
								+ result);
						return;
					}
					LogUtil.debugLog("Setup successful. Querying inventory.");
					setupFinished = true;
					mHelper.queryInventoryAsync(mGotInventoryListener);

				}
			});

		}
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			LogUtil.debugLog("Query inventory finished.");
			if (result.isFailure()) {
				LogUtil.debugLog("Failed to query inventory: " + result);
				return;
			}
			LogUtil.debugLog("Query inventory was successful.");

			// Any owned purchase blocks a new one: each one in state 0 is confirmed and consumed
			// instead, and the requested product is not bought in this pass. Only an empty list
			// launches the purchase flow.
			List<Purchase> purchaseList = inventory
					.getAllPurchases();
			if (purchaseList.size() > 0) {
				for (int i = 0; i < purchaseList.size(); i++) {
					Purchase ownedPurchase = purchaseList.get(i);
					LogUtil.debugLog("We have gas. Consuming it......."
							+ ownedPurchase.getOriginalJson());
					if (!(ownedPurchase.getPurchaseState() == 0)) {
						continue;
					}
					confirmOrder(ownedPurchase);
				}
			} else {
				LogUtil.debugLog("--开始支付......");
				// Packs order and price as, for example, "A123:4.99"; confirmOrder splits it back
				// apart to send both values to the server.
				String developerPayload = mOrderNumber + ":" + mPrice;
				// The cast requires mContext to be an Activity.
				mHelper.launchPurchaseFlow((Activity) mContext, mProductId,
						RC_REQUEST, mPurchaseFinishedListener, developerPayload);
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogUtil.debugLog("Purchase finished: " + result + ", purchase: "
					+ purchase);
			// A failure, including a user cancel, broadcasts type 10013, which
			// ZenriZaPwrdBroadcastReceiver turns into payCancel. A success for another SKU, or one
			// not in state 0, triggers nothing further.
			if (result.isFailure()) {
				dismissLoadingDialog();
				Intent intent = new Intent(
						RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				intent.putExtra("type", 10013);
				mContext.sendBroadcast(intent);
			} else if (purchase.getSku().equals(mProductId)) {
				if (purchase.getPurchaseState() == 0) {
					LogUtil.debugLog("mOriginalJson="
							+ purchase.getOriginalJson());
					confirmOrder(purchase);
				}
			}
		}
	};

	/**
	 * Reports the receipt to the server only when the payload splits into exactly two parts:
	 * "A123:4.99" gives order A123 and price 4.99. A payload like "A:1:4.99", or a missing one,
	 * skips the server and goes straight to consumption. A server success also leads to
	 * consumption; a server failure broadcasts 10010 and leaves the purchase unconsumed.
	 */
	private void confirmOrder(Purchase purchase) {
		String developerPayload = purchase.getDeveloperPayload();
		if (developerPayload != null && developerPayload.contains(":")) {
			String[] payloadParts = developerPayload.split(":");
			if (payloadParts.length == 2) {
				ZenriZaPwrdNetWorkRoute.getInstance().confirmOrder(mContext,
						payloadParts[0], purchase.getOriginalJson(),
						purchase.getSignature(), purchase.getSku(), payloadParts[1],
						purchase.getToken(), purchase.getPurchaseState() + "",
						new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {

							@Override
							public void paySuccess() {
								Message msg = new Message();
								msg.what = 3;
								msg.obj = purchase;
								mHandler.sendMessage(msg);
							}

							@Override
							public void payFail() {
								dismissLoadingDialog();
								Intent intent = new Intent(
										RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
								intent.putExtra("type", 10010);
								mContext.sendBroadcast(intent);
							}

						});
			} else {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = purchase;
				mHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = purchase;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Always closes the dialog. A successful consume broadcasts 10009 only when the SKU matches
	 * the current product, so leftover purchases consumed from the inventory path report nothing;
	 * a failed consume broadcasts 10010.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogUtil.debugLog("Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			dismissLoadingDialog();

			if (result.isSuccess()) {
				LogUtil.debugLog("mOriginalJson=" + purchase.getOriginalJson());
				if (purchase.getSku().equals(mProductId)) {
					LogUtil.debugLog("消除成功 这里面显示 支付成功.........");
					Intent intent = new Intent(
							RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					intent.putExtra("type", 10009);
					mContext.sendBroadcast(intent);
				}

			} else {
				LogUtil.debugLog("Error while consuming: " + result);
				Intent intent = new Intent(
						RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				intent.putExtra("type", 10010);
				mContext.sendBroadcast(intent);
			}

		}
	};

	/**
	 * Must be forwarded from the host Activity's onActivityResult; it returns whether IabHelper
	 * handled the request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		LogUtil.debugLog("requestCode ＝ " + requestCode);
		LogUtil.debugLog("resultCode ＝ " + resultCode);
		LogUtil.debugLog("data ＝ " + data);
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * After this, mHelper is null, so pay and nextPay must not be called on this instance again.
	 */
	public void onDestroy() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		if (zenriZaBroadcastReceiver != null) {
			mContext.unregisterReceiver(zenriZaBroadcastReceiver);
		}
	}

}
