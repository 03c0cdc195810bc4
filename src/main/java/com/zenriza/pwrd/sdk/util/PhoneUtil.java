package com.zenriza.pwrd.sdk.util;

import android.content.Context;

/**
 * Screen facts.
 */
public class PhoneUtil {

	/**
	 * Screen width in pixels, in the current orientation.
	 */
	public static int getDisplayWidth(Context context) {
		// Read from the resources' display metrics, so it follows rotation: width and height swap.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Screen height in pixels, in the current orientation.
	 */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
