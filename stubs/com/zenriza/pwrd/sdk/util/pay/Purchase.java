/**
 * Stand-in for the Google Play billing helper's Purchase: one product bought, with the JSON
 * Google Play gives for it (orderId, packageName, productId, purchaseTime, purchaseState,
 * developerPayload, purchaseToken).
 */
package com.zenriza.pwrd.sdk.util.pay;

import org.json.JSONObject;

import java.util.UUID;

public class Purchase {

	/** Purchase state of a product paid for. */
	static final int PURCHASED = 0;

	private static int orderCount;

	private final String sku;
	private final String developerPayload;
	private final String token;
	private final int purchaseState = PURCHASED;
	private final String originalJson;

	Purchase(String packageName, String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.token = UUID.randomUUID().toString();
		String orderId;
		synchronized (Purchase.class) {
			orderId = "GPA." + (++orderCount);
		}
		originalJson = "{\"orderId\":" + JSONObject.quote(orderId)
				+ ",\"packageName\":" + JSONObject.quote(packageName)
				+ ",\"productId\":" + JSONObject.quote(sku)
				+ ",\"purchaseTime\":" + System.currentTimeMillis()
				+ ",\"purchaseState\":" + purchaseState
				+ ",\"developerPayload\":" + JSONObject.quote(developerPayload)
				+ ",\"purchaseToken\":" + JSONObject.quote(token) + "}";
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	/** Google Play signs originalJson with its own key; there is none here, so this is empty. */
	public String getSignature() {
		return "";
	}

	public String getToken() {
		return token;
	}
}
