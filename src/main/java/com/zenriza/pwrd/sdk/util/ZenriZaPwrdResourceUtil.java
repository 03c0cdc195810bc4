package com.zenriza.pwrd.sdk.util;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package, so the SDK code needs no R class. A name
 * that does not exist gives 0.
 */
public class ZenriZaPwrdResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getRawId(Context context, String name) {
		return getIdentifier(context, name, "raw");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Looks only in the app's own package, so the SDK's resources must be merged into the app.
		// A returned 0 is no valid id, and views or strings looked up with it are not found.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
