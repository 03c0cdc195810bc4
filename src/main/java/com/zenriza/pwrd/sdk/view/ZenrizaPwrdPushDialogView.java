package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * Shows a push message at once (GCMIntentService starts it for showType "1"). The text comes in
 * the "text" extra; the button closes the screen.
 */
public class ZenrizaPwrdPushDialogView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_push_dialog_view"));
		// The layout must contain views with ids text and close; a missing id gives a null view.
		TextView text = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "text"));
		// A missing "text" extra gives null, which TextView shows as empty.
		text.setText(getIntent().getStringExtra("text"));
		findViewById(ZenriZaPwrdResourceUtil.getId(this, "close")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
