/*
 * Runs a platform action chosen by the integer extra facebook_type and relays lifecycle events to
 * the platform singleton. Only 101006 does anything: it starts paySdkOrderForm with the
 * orderNumber, productId and price extras. Each payment outcome is passed to the platform's stored
 * pay callback before the activity finishes. Any other value, including the default 0 for a
 * missing extra, starts nothing.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;

public class FacebookInterfaceView extends Activity {

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("facebook_type", 0);
		doFacebookAction(type);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debugLog("------onDestroy-------");
		RITAIPWRDPlatform.getInstance().destroyToken(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The platform sees the result first, and the superclass runs only if the platform reports
		// it unhandled.
		if (!RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void doFacebookAction(int type) {
		switch (type) {
		case 101006:
			RITAIPWRDPlatform.getInstance().paySdkOrderForm(this,
					getIntent().getStringExtra("orderNumber"), getIntent().getStringExtra("productId"),
					getIntent().getStringExtra("price"), new ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack() {

				@Override
				public void paySuccess() {
					// Forwards to the callback held by the platform rather than one kept here.
					RITAIPWRDPlatform.getInstance().zenriZaPwrdPayCallBack.paySuccess();
					finish();
				}

				@Override
				public void payCancel() {
					RITAIPWRDPlatform.getInstance().zenriZaPwrdPayCallBack.payCancel();
					finish();
				}

				@Override
				public void payError() {
					RITAIPWRDPlatform.getInstance().zenriZaPwrdPayCallBack.payError();
					finish();
				}

			});
			break;
		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}

}
