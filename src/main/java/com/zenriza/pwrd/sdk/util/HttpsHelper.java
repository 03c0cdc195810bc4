package com.zenriza.pwrd.sdk.util;

import android.content.Context;

/**
 * One helper per process, holding the raw resource id of the server certificate it was first
 * created with.
 */
public class HttpsHelper {

	private static HttpsHelper instance;

	private final int certificateId;

	private HttpsHelper(int certificateId) {
		this.certificateId = certificateId;
	}

	/**
	 * The first call decides the certificate; later calls get the same helper back.
	 */
	public static synchronized HttpsHelper getInstance(Context context, int rawId) {
		if (instance == null) {
			// A later call's rawId is ignored, even when it differs.
			instance = new HttpsHelper(rawId);
		}
		return instance;
	}
}
