/*
 * Full-screen activity that shows the page named by the "ann_url" extra in a translucent WebView,
 * with a back button that finishes it. The base class calls initData, initView and initAction in
 * that order. As a result, url and mContext are set before the layout is built, and the page loads
 * only after both clients are attached. A WebChromeClient ties the LoadingView to load progress. A
 * WebViewClient sends links flagged by query text to an outside app.
 */
package com.zenriza.pwrd.sdk.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class ZenrizaPwrdAnnouncementWebView extends ZenrizaPwrdBaseActivity {

    private String url;
    private WebView rootWebView;
    private View close;
    private Context mContext;
    private LoadingView loadingView;
    private WebSettings settings;

    @Override
    protected void initData() {
        // Window features must be requested before setContentView, which is why this runs in
        // initData rather than initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stays null when the launching intent has no "ann_url" extra.
        url = getIntent().getStringExtra("ann_url");
        mContext = this;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(mContext, "zenriza_pwrd_annuncement_web_view"));
        rootWebView = (WebView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "webView"));
        close = findViewById(ZenriZaPwrdResourceUtil.getId(this, "back"));//标题栏的左侧按钮
        loadingView = (LoadingView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "loading_view"));
        
        settings = rootWebView.getSettings();
        //增大 WebView 子页面的字号
        if (isScreenOrientationPortrait(mContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	settings.setTextZoom(170);
        }
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setLoadsImagesAutomatically(true);
		//设置webview透明色
		rootWebView.setBackgroundColor(0x00ffffff);
		// Sets the background drawable's alpha to 240 out of 255.
		rootWebView.getBackground().setAlpha(240);
		rootWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	protected void initAction() {
		//标题栏的左侧按钮点击事件
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//WebViewClient就是帮助WebView去处理一些页面控制和请求通知
		rootWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				// Matching is by substring anywhere in the URL. With both "sdk_action=yes" and
				// "openInWebView=no", the link goes to ACTION_VIEW and true keeps the WebView from
				// loading it. With only "sdk_action=yes", false lets the WebView load it itself.
				// Any other URL takes the default behaviour.
				if (url.contains("sdk_action=yes")) {
					if (url.contains("openInWebView=no")) {
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						try {
							mContext.startActivity(it);
						} catch (ActivityNotFoundException e) {
							// When no app can open the link, it is only logged. It still counts as
							// handled, so the current page stays.
							LogUtil.debugLog("no app opens " + url);
						}
						handled = true;
					} else {
						handled = false;
					}
				} else {
					handled = super.shouldOverrideUrlLoading(view, url);
				}
				return handled;
			}
			
			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
			}
		});
		//使用WebChromeClient来辅助WebView处理JavaScript的对话框,网站图标,网站title,加载进度等
		rootWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 dismisses the loading view and re-enables clicks, and progress 0
				// shows it and blocks clicks. Values in between, such as 40, change nothing.
				if(newProgress == 100) {
					if(loadingView!=null && loadingView.isShowing()){
						rootWebView.setClickable(true);
						loadingView.dismiss();
					}
					
				}else if(newProgress == 0) {
					if(loadingView!=null && !loadingView.isShowing()){
						rootWebView.setClickable(false);
						loadingView.show();
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Loading happens after both clients are set, so the first callbacks of this load reach
		// them.
		rootWebView.loadUrl(url);
		LogUtil.debugLog("url = "	+ url);
	}
    
    public static boolean isScreenOrientationPortrait(Context context) { 
    	return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    } 
    

}
