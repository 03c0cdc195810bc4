package com.zenriza.pwrd.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog holding only a spinning progress bar, shown while the SDK waits for the server.
 */
public class LoadingDialog extends Dialog {

	/**
	 * theme is a style resource id, e.g. ritaipwrd_load_dialog; 0 gives the default dialog theme.
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		// A bare ProgressBar fills the dialog; the theme decides the frame and background around
		// it.
		setContentView(new ProgressBar(context));
	}
}
