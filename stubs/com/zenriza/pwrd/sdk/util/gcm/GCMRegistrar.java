/**
 * Stand-in for the GCM client's GCMRegistrar: whether this device is registered on the app's own
 * push server, kept in the app's shared preferences "GCMRegistrar" under "registeredOnServer"
 * (false until set).
 */
package com.zenriza.pwrd.sdk.util.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return context.getSharedPreferences("GCMRegistrar", Context.MODE_PRIVATE)
				.getBoolean("registeredOnServer", false);
	}
}
