/*
 * Shows a full-screen web page with back, forward, reload and close buttons, and gets its starting
 * address from a network call made on a background thread. That thread passes the address to the
 * main thread through the handler as message 0. The same handler also shows (message 1) or hides
 * (message 2) the loading view. The WebView clients and the key listener toggle that loading view
 * too, and the WebView is made unclickable while it is showing. A broadcast on the platform's
 * login receiver name hides the loading view, and onResume and onStop pass the activity to the
 * platform's token methods.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdHttpNetwork;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

public class ZenriZaPwrdCommunityActivty extends Activity {
	
	private WebView rootWebView;
	//返回按钮
	private ImageButton back;
	//前进按钮
	private ImageButton forward;
	//重新加载
	private ImageButton reload;
	//关闭
	private ImageButton delete;
	
	private LoadingView loadingView;
	
	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
	/**
	 * Created as a field while the activity is constructed on the main thread, so every message
	 * below runs on the UI thread. Each show or hide checks isShowing first, so repeated messages
	 * do not toggle the view twice.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				rootWebView.loadUrl(msg.obj.toString());
				break;
			case 1:
				if(loadingView!=null){
					if(!loadingView.isShowing()){
						rootWebView.setClickable(false);
						loadingView.show();	
						}
					}
				break;
			case 2:
				if(loadingView!=null){
					if(loadingView.isShowing()){
						rootWebView.setClickable(true);
						loadingView.dismiss();
						}
					}
				break;

			default:
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android rejects the call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        this.setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_community"));
        
        // View ids are looked up at run time by resource name. The loading view is null-checked
        // everywhere, because onDestroy clears it.
        back = (ImageButton) this.findViewById(ZenriZaPwrdResourceUtil.getId(this, "back"));
        forward = (ImageButton) this.findViewById(ZenriZaPwrdResourceUtil.getId(this, "forward"));
        reload = (ImageButton) this.findViewById(ZenriZaPwrdResourceUtil.getId(this, "reload"));
        delete = (ImageButton) this.findViewById(ZenriZaPwrdResourceUtil.getId(this, "delete"));
        loadingView = (LoadingView) this.findViewById(ZenriZaPwrdResourceUtil.getId(this, "loading_view"));
        rootWebView = (WebView) this.findViewById(ZenriZaPwrdResourceUtil.getId(this, "zenrizaPwrdWebVew"));
        // Order matters here: the clients and listeners are installed before getUrl starts the
        // first load.
        addBroadcastReceiver();
        this.initData();
        //添加监听方法
        this.initAction();
        //进行请求。
        getUrl();
	}
	
	//进行按钮方法监听
	private void initAction(){
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rootWebView.canGoBack()){
					if(loadingView!=null){
						if(!loadingView.isShowing()){
							rootWebView.setClickable(false);
							loadingView.show();	
							}
						}
					rootWebView.goBack();
				}
			}
		});
		//前进处理按钮
		forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rootWebView.canGoForward()){
					if(loadingView!=null){
						if(!loadingView.isShowing()){
							rootWebView.setClickable(false);
							loadingView.show();	
							}
						}
					rootWebView.goForward();
				}
			}
		});
		//重新加载
		reload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shows the loading view through the handler; onProgressChanged hides it again
				// when progress reaches 100.
				handler.sendEmptyMessage(1);
				rootWebView.reload();
			}
		});
		//关闭界面
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZenriZaPwrdCommunityActivty.this.finish();
			}
		});
		rootWebView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// On a back press while loading, the first press only hides the loading view and
				// consumes the key. Otherwise it steps back in history if it can. Returning false
				// passes the key on to the activity's normal handling.
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_BACK){
						if(loadingView!=null){
							if(loadingView.isShowing()){
								rootWebView.setClickable(true);
								loadingView.dismiss();	
								return true;
								}
							}
						if (rootWebView.canGoBack()) {
							if(loadingView!=null){
								if(!loadingView.isShowing()){
									rootWebView.setClickable(false);
									loadingView.show();	
									}
								}							
							rootWebView.goBack();
							return true;
						}
					}
				}	
				return false;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Nulling loadingView makes later callbacks skip
		// it.
		unregisterReceiver(zenriZaBroadcastReceiver);
		loadingView = null;
	}
		
	private void addBroadcastReceiver() {
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(
				RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}
	
	private void getUrl() {
		
		if(loadingView!=null){
			if(!loadingView.isShowing()){
				rootWebView.setClickable(false);
				loadingView.show();	
				}
			}
		// The network call runs off the main thread. It succeeds only with a non-null response
		// whose code is "0", and the address is then posted as message 0. On any other result,
		// message 2 hides the loading view so it does not stay up with nothing loading.
		new Thread() {
			@Override
			public void run() {
				ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(
						ZenriZaPwrdCommunityActivty.this);
				Response response = zenriZaPwrdHttpNetwork.getCommunityUrl();
				if (response != null && "0".equals(response.getCode())) {
					loadurl(rootWebView, response.getUrl());
					
				} else {
					handler.sendEmptyMessage(2);
				}
			}

		}.start();
	}
	
	private void initData() {
		
		rootWebView.getSettings().setJavaScriptEnabled(true);
		rootWebView.getSettings().setLoadsImagesAutomatically(true);
		rootWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Every navigation is routed back through loadurl, so links open in this same WebView
		// behind the loading view.
		rootWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(loadingView!=null){
					if(!loadingView.isShowing()){
						rootWebView.setClickable(false);
						loadingView.show();	
						}
					}
				//方法拦截所有Url的处理
				loadurl(view, url);
				// Returning true cancels the WebView's own handling of this URL. The handler's
				// loadUrl replaces it.
				return true;
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// Form data is always re-sent without asking the user.
				resend.sendToTarget();
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				// Enables each arrow and swaps its icon to match the history state. onPageStarted
				// repeats the same logic, so the buttons are refreshed both when a page starts and
				// when history changes.
				back.setEnabled(rootWebView.canGoBack());
				back.setImageResource(rootWebView.canGoBack() ?
						ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "zenriza_pwrd_web_back") : ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "iwplay_web_backg_btn"));
				forward.setEnabled(rootWebView.canGoForward());
				forward.setImageResource(rootWebView.canGoForward() ? 
						ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "zenriza_pwrd_web_next") : ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "iwplay_web_nextg_btn"));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				back.setEnabled(rootWebView.canGoBack());
				back.setImageResource(rootWebView.canGoBack() ? 
						ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "zenriza_pwrd_web_back") : ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "iwplay_web_backg_btn"));
				forward.setEnabled(rootWebView.canGoForward());
				forward.setImageResource(rootWebView.canGoForward() ? 
						ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "zenriza_pwrd_web_next") : ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "iwplay_web_nextg_btn"));
			}


		});
		rootWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 hides the loading view and 0 shows it; any value in between leaves
				// it unchanged.
				if (newProgress == 100) {
					if(loadingView!=null){
						if(loadingView.isShowing()){
							rootWebView.setClickable(true);
							loadingView.dismiss();	
							}
						}
				}else if (newProgress==0) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
			
		});
	}
	
	/**
	 * The view parameter is not used. Posting message 0 lets callers on any thread, such as the
	 * worker thread in getUrl, get loadUrl run on the main thread.
	 */
	public void loadurl(final WebView view,final String url) {
		Message message=new Message();
		message.what=0;
		message.obj=url;
		handler.sendMessage(message);
	}
	
	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
		public ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceCallBack zenriZaPwrdInterfaceCallBack;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Hides the loading view for any broadcast that matches the filter, whatever the
			// intent carries.
			if (loadingView != null) {
				if (loadingView.isShowing()) {
					//设置WebVeiw点击事件为可点击。
					rootWebView.setClickable(true);
					loadingView.dismiss();
				}

			}
		}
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
