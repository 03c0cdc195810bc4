/*
 * Implements the platform bridge on top of the RITAIPWRDPlatform SDK. Most SDK calls are posted to
 * the UI thread of UnityPlayer.currentActivity, and SDK callbacks copy user data into the shared
 * mAccountInfo record and report results to Unity through UnityMessenger with the MSG_PLATFORM_*
 * ids. Login status is derived from that record's token and userName together with the SDK's own
 * login flag. Activity lifecycle calls go to the SDK's token methods, and both DoInit and the
 * first onResume schedule a splash screen.
 */
package api.pwrd.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import api.pwrd.messenger.UnityMessenger;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.LineUser;
import com.zenriza.pwrd.sdk.util.bean.LineUsers;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PlatformObject extends PlatformInterface {
	public static String PlatformName = "line";

	// For Line
	String strServerid;

	/**
	 * Single record shared by all callbacks and returned directly by DoGetUserAccount; its token
	 * starts as null, so DoGetLoginStatus reports not logged in until a login fills it or Clear
	 * sets it to empty.
	 */
	BaseType.PlatformUserInfo mAccountInfo = new BaseType.PlatformUserInfo();
	/**
	 * firstLogin makes the first DoLogin call a no-op; only the second and later calls start an
	 * SDK login.
	 */
	Boolean firstLogin = true; 
	/**
	 * firstResume ensures onResume shows the splash only once.
	 */
	Boolean firstResume = true;
	//---------------------------------------------------------------------------------------------
	private void SetUserInfo()
	{
		// Reads the SDK user singleton: when it reports a login, playid becomes userId, uid
		// becomes userName (which DoGetLoginStatus checks for a guest prefix) and gameToken
		// becomes token; nickName gets a fixed literal rather than an SDK value.
		if (ZenriZaPwrdUserInfo.getIntantce().isLogin())
        {
			Log.d("Unity", "username: " + ZenriZaPwrdUserInfo.getIntantce().username);
			mAccountInfo.userId = ZenriZaPwrdUserInfo.getIntantce().playid;
			mAccountInfo.nickName = "ล็อกเอาท์";
			mAccountInfo.userName = ZenriZaPwrdUserInfo.getIntantce().uid;
			mAccountInfo.avatar = ZenriZaPwrdUserInfo.getIntantce().avatar;
			mAccountInfo.email = "";
			mAccountInfo.phone = "";
			mAccountInfo.game = "";
			mAccountInfo.credit = 0;
			mAccountInfo.token = ZenriZaPwrdUserInfo.getIntantce().gameToken;
			mAccountInfo.platform = -1;
			Log.d("Unity", "SetUserInfo ---> playid:" + ZenriZaPwrdUserInfo.getIntantce().playid + ",uid:" + ZenriZaPwrdUserInfo.getIntantce().uid);
        }
		else
		{
			Log.d("Unity", "Clear UserInfo");
			// Clear leaves token as an empty string, not null, so later status checks fall through
			// to the SDK login flag.
			mAccountInfo.Clear();
		}
	}

	//---------------------------------------------------------------------------------------------
	// 为指定角色设置信息
	@Override
	public void SetRoleInfo(long roleguid, String rolename, int rolerace,  long zoneguid, String zonename, long roleflags)
	{
			// Reports the chosen role to the SDK; all ids, including the race number, are passed
			// as decimal strings, and the last argument is always "0".
			RITAIPWRDPlatform.getInstance().loginSuccess(UnityPlayer.currentActivity, String.valueOf(roleguid), rolename, 
					String.valueOf(zoneguid), zonename, String.valueOf(rolerace), "0");
			strServerid = String.valueOf(zoneguid);
	}

	//---------------------------------------------------------------------------------------------
	// 得到平台账户基本信息
	@Override
	protected BaseType.PlatformUserInfo DoGetUserAccount()
	{
		return mAccountInfo;
	}

	//---------------------------------------------------------------------------------------------
	// 得到当前登录状态，具体见LOGIN_STATE_*
	@Override
	protected int DoGetLoginStatus()
	{
		Log.d("Unity", "DoGetLoginStatus");
		int loginstatus = LOGIN_STATE_NOTLOGIN;

		// Order matters: a null token means no login has filled the record, so the SDK is not
		// consulted; otherwise the SDK flag decides, and a userName starting with "guest" counts
		// as a guest. Example: token "", SDK logged in, userName "guest42" gives 0; "u42" gives 1;
		// SDK logged out gives -1.
		if (mAccountInfo.token == null)
		{
			Log.d("Unity", "DoGetLoginStatus--LOGIN_STATE_NOTLOGIN,gameToken is null");
			loginstatus = LOGIN_STATE_NOTLOGIN;
		}
		else if (ZenriZaPwrdUserInfo.getIntantce().isLogin())
		{
			if ((mAccountInfo.userName != null) && mAccountInfo.userName.startsWith("guest"))
			{
				Log.d("Unity", "DoGetLoginStatus--LOGIN_STATE_GUEST");
				loginstatus = LOGIN_STATE_GUEST;
			}
			else
			{
				Log.d("Unity", "DoGetLoginStatus--LOGIN_STATE_LOGIN");
				loginstatus = LOGIN_STATE_LOGIN;
			}
		}
		else
		{
			Log.d("Unity", "DoGetLoginStatus--LOGIN_STATE_NOTLOGIN");
			loginstatus = LOGIN_STATE_NOTLOGIN;
		}

		return loginstatus;
	}

	//---------------------------------------------------------------------------------------------
	// 登录
	@Override
	protected void DoLogin()
	{
		// The flag lives on the instance, and the skipped call sends no MSG_PLATFORM_LOGIN, so
		// Unity gets no reply for it.
		if(firstLogin) {
			firstLogin = false;
		}
		else{
			Log.d("Unity", "DoLogin!");
			//---------------------------------------------------------------------------------------------
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
	        {
	            public void run()  
	            {
	            	getHash(UnityPlayer.currentActivity);
	            	RITAIPWRDPlatform.getInstance().login(UnityPlayer.currentActivity, new ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack() {

						@Override
						public void fastLoginSuccess() {
							Log.d("Unity", "isLogin: " + ZenriZaPwrdUserInfo.getIntantce().isLogin());
							// The record is filled before the message is sent, so Unity reading
							// the account on MSG_PLATFORM_LOGIN sees the new data.
							SetUserInfo();
							UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_LOGIN, UnityMessenger.RET_TRUE);
						}
						
						@Override
						public void fastLoginFail() {
							Log.d("Unity", "Line Login Failed!");
							// Failure empties the record so status and account reads no longer
							// show an earlier user.
							mAccountInfo.Clear();
							UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_LOGIN, UnityMessenger.RET_FALSE);
						}
	            	});
	        	}
	        });
	
		}
	}
	
	/**
	 * Logs, for each signing certificate, its SHA digest in Base64 together with the channel id; a
	 * missing package or digest algorithm is silently ignored and nothing is returned.
	 */
	private void getHash(Activity activity){
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures){
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:",keyHash);
                Log.d("KeyHash:","getLineId = " +getLineId(activity));
            }
        } catch (PackageManager.NameNotFoundException e){

        }catch (NoSuchAlgorithmException e){

        }
    }
	
	/**
	 * Returns the integer manifest meta-data entry as a decimal string, e.g. 12345 gives "12345";
	 * a missing key yields "0" through Bundle.getInt's default, and any caught failure, including
	 * absent meta-data, also gives "0".
	 */
	public String getLineId(Activity activity) {
		int metaDataId = 0;

		try {
			ApplicationInfo app = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;

			metaDataId = bundle.getInt("jp.line.sdk.ChannelId");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return metaDataId + "";
	}

	//---------------------------------------------------------------------------------------------
	// 检测是否是游客，如果是游客在登录或切换角色是会需要进行注册或登录
	@Override
	protected void DoCheckGuestAccount()
	{
	}

	//---------------------------------------------------------------------------------------------
	// 进入平台账户首页
	@Override
	protected void DoEnterAccountHome()
	{
				DoLogout();
	}

	//---------------------------------------------------------------------------------------------
	// 进入平台论坛
	@Override
	protected void DoEnterAccountForum()
	{
		// Opens the SDK community view; unlike most UI calls here it is not posted to the UI
		// thread.
		RITAIPWRDPlatform.getInstance().showCommunityView(UnityPlayer.currentActivity);
	}

	//---------------------------------------------------------------------------------------------
	// 注销
	@Override
	protected void DoLogout()
	{
		// Posted to the UI thread; the SDK logs out, but mAccountInfo is not touched here and no
		// message reaches Unity.
		UnityPlayer.currentActivity.runOnUiThread(new java.lang.Runnable() 	{
            public void run() {
                Log.d("Unity", "DoLogout--lineLoginOut()!");
                RITAIPWRDPlatform.getInstance().lineLoginOut(UnityPlayer.currentActivity);            
            }
        });
	}

	//---------------------------------------------------------------------------------------------
	// 初始化平台
	@Override
	protected void DoInit()
	{
		RITAIPWRDPlatform.getInstance().setDebugLogSwitch(true);
		Log.v("Unity", "Init platform LineThailand!");

		//-----------------initialization business token-------------------	
		final String CONST_API_URL = "https://sdk.publisher.example/";
		// The SDK access token is set up against a fixed API base; after this a splash is
		// scheduled to appear in 1000 ms and stay 4000 ms.
		RITAIPWRDPlatform.getInstance().accessToken(UnityPlayer.currentActivity, CONST_API_URL);			

		Log.v("Unity", "Init platform over");
		
		// 启动SplashScreen
		api.pwrd.platform.SplashScreen.StartDelay(1000, 4000);
	}

	//---------------------------------------------------------------------------------------------
	// 为指定角色充值
	@Override
	protected void DoPayOrder(long orderid, long serverid, long itemprice, String desc)
	{
		UnityPlayer.currentActivity.runOnUiThread(new java.lang.Runnable() {
			public void run() {
				// The order string joins both ids, e.g. orderid 1001 and serverid 7 give "1001_7",
				// and the price goes as its decimal string; the parameters are captured by
				// anonymous classes, so they must stay effectively final.
				RITAIPWRDPlatform.getInstance().payOrderForm(UnityPlayer.currentActivity, orderid + "_" + serverid, desc, String.valueOf(itemprice), new ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack() {

					@Override
					public void paySuccess() {
						Log.i("Unity", "Google Play Pay Success");

						UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_PAYORDER, "" + orderid, "0");
					}

					@Override
					public void payError() {
						Log.i("Unity", "Google Play Pay Error!");

						UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_PAYORDER, "" + orderid, "1");
					}

					@Override
					public void payCancel() {
						Log.i("Unity", "Google Play Pay Cancel!");

						UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_PAYORDER, "" + orderid, "1");
					}
				});
			}
		});
	}

	//---------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
            // Each lifecycle override passes the current activity to the matching SDK token call.
            RITAIPWRDPlatform.getInstance().destroyToken(UnityPlayer.currentActivity);
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        // The SDK resumes its token on every resume, but the splash is scheduled only on the first
        // one, at 3000 ms for 4000 ms.
        RITAIPWRDPlatform.getInstance().resumeToken(UnityPlayer.currentActivity);
        if(firstResume){
        	api.pwrd.platform.SplashScreen.StartDelay(3000, 4000);
        	firstResume = false;
        }
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onStop() {
        RITAIPWRDPlatform.getInstance().onStopToken(UnityPlayer.currentActivity);
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onPause() {
        RITAIPWRDPlatform.getInstance().onPauseToken(UnityPlayer.currentActivity);
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
    	RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void GetPlatformPlayedFriendList()
    {
        // Unlike the other friend calls this runs on the calling thread instead of being posted to
        // the UI thread.
        RITAIPWRDPlatform.getInstance().getLineGameFriendsList(UnityPlayer.currentActivity, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack() {       	
			@Override
			public void success(LineUsers listResult) {
				//if success return this line friendlist.	
				StringBuffer sb = new StringBuffer(""+(listResult.getList().size() + 1));
				sb.append("\u0014" + ZenriZaPwrdUserInfo.getIntantce().username + "\u0013" + ZenriZaPwrdUserInfo.getIntantce().uid + "\u0013" + ZenriZaPwrdUserInfo.getIntantce().avatar + "\u0013");
				List<LineUser> list =listResult.getList();
				for(int i=0;i<list.size();i++){
					LineUser gamer = list.get(i);
					sb.append("\u0014" + gamer.getDisplayName() + "\u0013" + gamer.getMid() + "\u0013" + gamer.getPictureUrl() + "\u0013" + gamer.getStautMessage());
				}

				UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_FETCH_PLAYED_FIRENDLIST, "1", sb.toString());
			}			
			@Override
			public void failure(int code) {
				Log.i("Unity", "GetPlatformPlayedFriendList--> error:" + code);

				UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_FETCH_PLAYED_FIRENDLIST, "0", "" + code);
			}
		});
       		
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void FetchPlatformFriendList(int page, int countPerPage)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new java.lang.Runnable() {
            public void run() {
            	// page and countPerPage go to the SDK as given; the Runnable captures them, so
            	// they must stay effectively final.
            	RITAIPWRDPlatform.getInstance().getLineFriends(UnityPlayer.currentActivity, page, countPerPage, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack() {    	
					@Override
					public void success(LineUsers listResult) {
						//if success return this line friendlist.			
						List<LineUser> list =listResult.getList();

						// pageIndex, isMore, size, then per friend: name, gameFriend, mid, picture, statusmessage
						StringBuffer sb = new StringBuffer(listResult.getPageIndex()+"\u0014"+listResult.getIsmore()+"\u0014"+list.size());
						for(int i=0;i<list.size();i++){
							LineUser friend = list.get(i);
							sb.append("\u0014" + friend.getDisplayName() + "\u0013" + friend.getGameFriend() + "\u0013" + friend.getMid() + "\u0013" + friend.getPictureUrl() + "\u0013" + friend.getStautMessage());					
						}

						UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_FETCH_FIRENDLIST, "1", sb.toString());
					}			
					@Override
					public void failure(int code) {

						Log.i("Unity", "FetchPlatformFriendList--> error:" + code);

						UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_FETCH_FIRENDLIST, "0", "" + code);

					}
				});
            	}
    	});
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void SendMessageToPlatformFriend(String userid,String content)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new java.lang.Runnable() {
    		public void run() {
    			RITAIPWRDPlatform.getInstance().sendLineMessage(UnityPlayer.currentActivity, content, userid);
    			// The SDK takes content before userid; success "1" is sent as soon as
    			// sendLineMessage returns, without waiting on any delivery result.
    			UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_SEND_MESSAGE_RESULT, "1", "");
			}
    	});
    }
}
