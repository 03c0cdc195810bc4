/*
 * Full-screen login screen offering quick login, Facebook login and an "au" button that closes the
 * screen. The Facebook path clears any existing session and opens a new one. It then fetches the
 * user's profile, saves birthday, gender and email into the shared user info and the picture
 * address into the "login" preferences, and hands the id and name to the network route's fbLogin.
 * Before each step, the platform's showLoginErrorDialog may show a dialog; when it returns true,
 * the step runs from that dialog's button instead of at once. Results arrive as broadcasts
 * carrying a "type" code, which close the screen or hide the loading dialog and show an error
 * toast.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform.ShowLoginErrorDialog;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.FacebookUserBean;

public class ZenriZaPwrdLoginActivty extends Activity {

	private ZenriZaPwrdUserInfo userInfo;
	private LinearLayout loginBtnLayout;
	private ImageView fastLoginImg;
	private ImageView facebookImg;
	private ImageView tigerImage;
	private ImageView backImage;
	private SharedPreferences sharedPreferences;
	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
	
	/**
	 * Made non-cancelable in initView and shown only once a Facebook session is open.
	 */
	protected LoadingDialog loadingDialog;//登陆加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_loginview"));
		// initView must run before initAction, because the listeners attach to its views and to
		// the loading dialog.
		this.initData();
		this.initView();
		this.initAction();
		this.addBroadcastReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(zenriZaBroadcastReceiver);
	}
	
	private void addBroadcastReceiver(){
		zenriZaBroadcastReceiver=new ZenriZaBroadcastReceiver();
		this.registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(
				RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}

	private void initData() {
		userInfo = ZenriZaPwrdUserInfo.getIntantce();
		sharedPreferences = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Stores this activity's toString() under "login_tag". commit writes it before onCreate
		// goes on.
		editor.putString("login_tag", toString());
		editor.commit();
	}

	private void initView() {
		loadingDialog = new LoadingDialog(this, ZenriZaPwrdResourceUtil.getStyleId(this, "ritaipwrd_load_dialog"));
		loadingDialog.setCancelable(false);
		fastLoginImg = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "userinfo_img_qk"));
		loginBtnLayout = (LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(this, "login_btn_layout"));
		facebookImg = (ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "userinfo_img_facebook"));
		backImage=(ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_back"));
		tigerImage=(ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "userinfo_img_tiger"));
	}

	private void initAction() {
		tigerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// If the error dialog is shown, the screen closes only when its button is clicked;
				// otherwise it closes at once.
				boolean errorDialogShown=RITAIPWRDPlatform.getInstance().showLoginErrorDialog(ZenriZaPwrdLoginActivty.this, "au", new ShowLoginErrorDialog() {
					
					@Override
					public void onButtonClick() {
						ZenriZaPwrdLoginActivty.this.finish();
					}
				
				});
				if (!errorDialogShown){
					ZenriZaPwrdLoginActivty.this.finish();
				}
			}
			
		});
		loadingDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				// Back returns false, but because the dialog is non-cancelable it still stays up.
				// Every other key is consumed.
				if(keyCode == KeyEvent.KEYCODE_BACK&& loadingDialog != null){return false;}return true;}});
		fastLoginImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RITAIPWRDPlatform.getInstance().fastGame(ZenriZaPwrdLoginActivty.this);
			}
		});

		facebookImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean errorDialogShown=RITAIPWRDPlatform.getInstance().showLoginErrorDialog(ZenriZaPwrdLoginActivty.this, "fb", new ShowLoginErrorDialog() {
						@Override
						public void onButtonClick() {
							fbLogin();
						}
					});
				if (!errorDialogShown){
					fbLogin();
				}
		
			}
		});
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZenriZaPwrdLoginActivty.this.finish();
			}
		});
	}
	
	private void fbLogin() {
		// MODE_MULTI_PROCESS is used above API level 8 (Froyo), and private mode otherwise.
		Editor sharedataEditor = this.getSharedPreferences("ZenriZaPwrdSdk",
		Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE).edit();
		sharedataEditor.putString("au", "login");
		sharedataEditor.putString("facebook", "login");
		sharedataEditor.commit();
		// An open active session is closed with its token cleared. If there is none, a new one is
		// set active and cleared. In both cases the open below starts without a stored token, and
		// true lets it show the login UI.
		Session sess=Session.getActiveSession();
		if(sess!=null){
			 if (!sess.isClosed()){
				 sess.closeAndClearTokenInformation();
			}
		}
		else{
			Session session =new Session(ZenriZaPwrdLoginActivty.this);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
		}
		Session.openActiveSession(ZenriZaPwrdLoginActivty.this, true, new StatusCallback(){
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// Other session states fall through with nothing shown.
				if (session.isOpened()) {
					loadingDialog.show();
					Request.executeMeRequestAsync(session, new GraphUserCallback() {
						// callback after Graph API response with user object
							@Override
							public void onCompleted(final GraphUser user, Response response) {
								if (user != null) {
									LogUtil.debugLog("fbId----- ＝ " + user.getId());
									String imageURLString = "http://graph.facebook.com/"+ user.getId() + "/picture?type=large";
									sharedPreferences.edit().putString("login_head", imageURLString).commit();
									// Any failure parsing the profile JSON is caught, so the login
									// still goes on without birthday, gender or email.
									try {
										FacebookUserBean bean=new Gson().fromJson(response.getGraphObject().getInnerJSONObject().toString(), FacebookUserBean.class);
										ZenriZaPwrdUserInfo.getIntantce().fbBirthday=bean.getBirthday();
										ZenriZaPwrdUserInfo.getIntantce().sex=bean.getGender();
										ZenriZaPwrdUserInfo.getIntantce().email=bean.getEmail();
									} catch (Exception e) {
										System.out.print("data error");
									}
								
									// The same gate as the button click: the server login runs
									// either from the dialog's button or right away.
									boolean errorDialogShown =RITAIPWRDPlatform.getInstance().showLoginErrorDialog(ZenriZaPwrdLoginActivty.this, "fb", new ShowLoginErrorDialog() {
										@Override
										public void onButtonClick() {
											ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(
												ZenriZaPwrdLoginActivty.this, user.getId(),
												user.getName());
										}
									});
									if (!errorDialogShown){
									ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(
											ZenriZaPwrdLoginActivty.this, user.getId(),
											user.getName());
									}
									} else {
									// No user object came back, so the user sees an authorization
									// error and the dialog is dismissed.
									Toast.makeText(
											ZenriZaPwrdLoginActivty.this,
											ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdLoginActivty.this, "authorization_error"),
											Toast.LENGTH_SHORT).show();
									loadingDialog.dismiss();
									}
							}
						});
					}
				}});
	}
	
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
		Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Forwards the result of the Facebook login UI to the active session so that the open
			// can finish.
			Session.getActiveSession().onActivityResult(this, requestCode,
			resultCode, data);
	}

	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "type" reads as 0 and falls into the last branch: the dialog is hidden,
			// with no toast.
			int type = intent.getIntExtra("type", 0);
			// Codes 10000, 10011 and 10005 each hide the dialog and close the screen.
			if (type == 10000) {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
					}

				 }
				ZenriZaPwrdLoginActivty.this.finish();
					} else if (type == 10011) {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
				 }

				}

				ZenriZaPwrdLoginActivty.this.finish();
				} else if (type == 10005) {

					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
					}
				}

				ZenriZaPwrdLoginActivty.this.finish();
				} else {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
				}

			}
			// 10003 only hides the dialog. 10002, 10007 and 10008 also toast wrong username or
			// password, network error and wrong code.
			if (type == 10003) {
			} else if (type == 10002) {
				Toast.makeText(
				ZenriZaPwrdLoginActivty.this,
				ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdLoginActivty.this, "error_username_or_password_wrong"),
					Toast.LENGTH_SHORT).show();
			} else if (type == 10007) {
				Toast.makeText(ZenriZaPwrdLoginActivty.this, ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdLoginActivty.this, "error_network"),
				Toast.LENGTH_SHORT).show();
			} else if (type == 10008) {
				Toast.makeText(ZenriZaPwrdLoginActivty.this,
				ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdLoginActivty.this, "error_code_wrong"),
					Toast.LENGTH_SHORT).show();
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
