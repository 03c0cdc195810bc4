package com.zenriza.pwrd.sdk.util;

import android.util.Log;

/**
 * The SDK's debug log. Nothing is written until the switch is turned on.
 */
public class LogUtil {

	public static final String TAG = "ZenriZaPwrdSdk";

	/**
	 * The log switch, set by RITAIPWRDPlatform.setDebugLogSwitch. Off by default.
	 */
	public static boolean isDebug = false;

	public static void debugLog(String msg) {
		if (isDebug) {
			// Written under TAG, so filtering logcat by ZenriZaPwrdSdk shows only SDK lines.
			Log.d(TAG, msg);
		}
	}
}
