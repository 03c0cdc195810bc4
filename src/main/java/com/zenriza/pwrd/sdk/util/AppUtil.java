package com.zenriza.pwrd.sdk.util;

import android.content.Context;

/**
 * Facts about the app the SDK runs in.
 */
public class AppUtil {

	public static String getPackageName(Context context) {
		// Every SDK broadcast action is built on this name, so the sender and the receiver must
		// agree on it.
		return context.getPackageName();
	}

	/**
	 * The app's icon (android:icon of the application), as a drawable resource id.
	 */
	public static int getAppIconId(Context context) {
		return context.getApplicationInfo().icon;
	}

	/**
	 * The app's label (android:label of the application).
	 */
	public static String getAppName(Context context) {
		// A label given as a string resource comes back as resolved text.
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}
}
