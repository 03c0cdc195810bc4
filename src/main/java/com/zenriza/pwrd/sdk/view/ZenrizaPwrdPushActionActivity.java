package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenriza.pwrd.sdk.util.LogUtil;

/**
 * Opened by tapping a push notification. It brings the game forward, as its launcher icon would,
 * and closes. The delivery was already reported to the server by GCMIntentService when the
 * notification was posted.
 */
public class ZenrizaPwrdPushActionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debugLog("push opened: roleid=" + getIntent().getStringExtra("roleid")
				+ " playerId=" + getIntent().getStringExtra("playerId")
				+ " messageId=" + getIntent().getStringExtra("messageId"));
		// The app must have a launcher activity; without one this returns null and addFlags below
		// throws.
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// A running game is brought to the front instead of being started again.
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(launch);
		// Closes at once so this screen stays out of the back stack.
		finish();
	}
}
