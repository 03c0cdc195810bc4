/**
 * Stand-in for iFlytek's SpeechUtility: the speech service set up once for the app with its
 * parameters (e.g. "appid=...").
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	/**
	 * Unread; iFlytek offers getUtility.
	 */
	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
