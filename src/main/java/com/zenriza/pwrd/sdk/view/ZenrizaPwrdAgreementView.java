/*
 * Full-screen screen that shows the user agreement in a WebView, loaded from the stored base URL
 * plus 'v1/getContract'. Page progress drives the inherited loading dialog, and the back view
 * closes the screen.
 */
package com.zenriza.pwrd.sdk.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;

/**
 * 用户协议
 */
public class ZenrizaPwrdAgreementView extends ZenrizaPwrdBaseActivity {
	private View back;
	private WebView webView;
	private WebSettings settings;

	@Override
	protected void initData() {
		// Requested before initView calls setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_agreetment_view"));
		back = findViewById(ZenriZaPwrdResourceUtil.getId(this, "back"));
		webView = (WebView) findViewById(ZenriZaPwrdResourceUtil.getId(this,"webView"));

	}

	@Override
	protected void initAction() {
		settings = webView.getSettings();
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// Overview mode with a wide viewport scales the page to the screen width, and zoom is
		// turned off.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Defers to the default client, so links load inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the dialog is hidden and the page made clickable; at 0 the dialog is
				// shown and clicks are blocked. Each branch checks the dialog's state first, so
				// repeated reports never show or hide it twice, and values in between change
				// nothing.
				if (newProgress == 100) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						webView.setClickable(true);
						hideLoadingDialog();
					}
				} else if (newProgress == 0) {
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						webView.setClickable(false);
						showLoadingDialog();
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Plain concatenation: a stored base 'host/' yields 'host/v1/getContract', so the base
		// needs its trailing slash.
		webView.loadUrl(ZenrizaPwrdSharePreferencUtil.getAuURl(ZenrizaPwrdAgreementView.this)
				+ "v1/getContract");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}
}
