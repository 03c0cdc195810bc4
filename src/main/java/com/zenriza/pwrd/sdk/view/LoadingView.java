package com.zenriza.pwrd.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A progress spinner placed in a layout, e.g. over a WebView while a page loads. Usable in layouts
 * as com.zenriza.pwrd.sdk.view.LoadingView. Showing is its visibility, so it starts as the layout
 * says (visible unless android:visibility says otherwise).
 */
public class LoadingView extends LinearLayout {

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is the only constructor, the one layout inflation calls; building the view in code
		// means passing null for attrs.
		init(context);
	}

	private void init(Context context) {
		// Centers the spinner in whatever space the layout gives.
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(GONE);
	}

	public boolean isShowing() {
		// INVISIBLE also counts as not showing.
		return getVisibility() == VISIBLE;
	}
}
