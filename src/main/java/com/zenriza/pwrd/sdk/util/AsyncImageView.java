package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that shows a picture from the network. Usable in layouts as
 * com.zenriza.pwrd.sdk.util.AsyncImageView.
 */
public class AsyncImageView extends ImageView {

	/**
	 * The url last asked for. A load that finishes after another setUrl call is dropped.
	 */
	private String url;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the default drawable at once, then the picture at url once it has been loaded on a
	 * worker thread. An empty or null url, or a failed load, keeps the default.
	 */
	public void setUrl(final String url, int defaultResId) {
		this.url = url;
		setImageResource(defaultResId);
		if (url == null || url.equals("")) {
			return;
		}
		// One new thread per call. Nothing stops an older thread; its result is only dropped by
		// the url check below.
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					// post runs the runnable on the UI thread, where the view may be changed.
					post(new Runnable() {
						@Override
						public void run() {
							// This checks the field, which holds the latest setUrl, against this
							// load's url, so stale pictures are dropped.
							if (url.equals(AsyncImageView.this.url)) {
								setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					LogUtil.debugLog("AsyncImageView load failed: " + e);
				}
			}
		}.start();
	}
}
