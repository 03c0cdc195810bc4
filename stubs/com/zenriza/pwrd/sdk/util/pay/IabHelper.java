/**
 * Stand-in for the Google Play billing helper IabHelper. By default the user does not pay: the
 * purchase flow fails as cancelled (response -1005). Only a test's call setPaying(true) makes it
 * pay; then the purchase flow gives a Purchase of the sku carrying the developer payload, owned
 * (process-wide, shown by queryInventoryAsync) until consumed. Listeners are called later on the
 * main thread, as the real helper does.
 */
package com.zenriza.pwrd.sdk.util.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

	/** Response of a purchase the user cancelled. */
	private static final int RESPONSE_USER_CANCELLED = -1005;
	/** Response of consuming a product not owned. */
	private static final int RESPONSE_NOT_OWNED = 8;

	/** Whether the user pays when asked; set only by tests. */
	private static boolean paying = false;
	/** The purchases owned and not yet consumed, for every helper of the process. */
	private static final List<Purchase> owned = new ArrayList<Purchase>();

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context) {
		mContext = context;
	}

	/** Test-facing: whether the user pays from now on (default false). */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/**
	 * Always reports success here; the real IabHelper first binds to Google Play's billing service
	 * and may report failure.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	/** Answers the purchases owned when the answer comes. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				Inventory inventory;
				synchronized (owned) {
					inventory = new Inventory(owned);
				}
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
			}
		});
	}

	/** Asks the user to buy sku: a Purchase carrying extraData when they pay, else cancelled. */
	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		final Purchase purchase;
		final IabResult result;
		if (paying) {
			purchase = new Purchase(mContext.getPackageName(), sku, extraData);
			synchronized (owned) {
				owned.add(purchase);
			}
			result = new IabResult(0, "Success");
		} else {
			purchase = null;
			result = new IabResult(RESPONSE_USER_CANCELLED, "User canceled.");
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	/** Uses up an owned purchase so it can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		boolean removed;
		synchronized (owned) {
			removed = owned.remove(purchase);
		}
		final IabResult result = removed
				? new IabResult(0, "Successful consume of sku " + purchase.getSku())
				: new IabResult(RESPONSE_NOT_OWNED, "Item not owned: " + purchase.getSku());
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** No billing screen is ever started here, so no result is the helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false here, while the real IabHelper returns true for the request code of its own
		// purchase flow.
		return false;
	}

	/** Drops the answers not yet delivered. */
	public void dispose() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
