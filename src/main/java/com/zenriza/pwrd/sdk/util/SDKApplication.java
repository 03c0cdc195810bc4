/*
 * Application subclass that, when the process starts, logs a debug message and then initializes
 * the LINE SDK context with this application object.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.Application;

import jp.line.android.sdk.LineSdkContextManager;

public class SDKApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debugLog("application creat");
		// Application 起動時に一度だけ呼ぶ.
		LineSdkContextManager.initialize(this);
	}
}
