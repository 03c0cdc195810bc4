/*
 * Runs the SDK's network work: it builds and caches a device-identity map, fetches a game token
 * when none is held, and runs login, bind, order, push, announcement and friend-list requests on
 * background threads. Results go back either as broadcasts on the platform's login receiver name,
 * carrying an integer "type" extra, or through caller-supplied callbacks, some of them posted to a
 * Handler. Most request methods first call hasToken, which fills the token and user fields on a
 * miss. Password logins pass through the Client callbacks and then the Server callbacks, which
 * read mContext, userName and password, so those fields must be set first.
 */
package com.zenriza.pwrd.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.authx.AuthContext;
import com.zenriza.pwrd.sdk.util.authx.Client;
import com.zenriza.pwrd.sdk.util.authx.Server;
import com.zenriza.pwrd.sdk.util.bean.LineUsers;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One shared instance holds the session state: token, fetch time, lifetime, credentials and the
 * cached device map. Worker threads and auth callbacks write these fields directly.
 */
public class ZenriZaPwrdNetWorkRoute {
	/**
	 * Name of the file under the app's files directory that holds the per-installation id.
	 */
	private static final String INSTALLATION = "INSTALLATION";
	/**
	 * Static cache of the installation id. deviceid() fills it on the first call, and later calls
	 * return it without touching the file.
	 */
	private static String deviceid = null;
	private String token;
	private String userName;//用户名
	private String password;//密码
	/**
	 * Server-supplied expires_in as parsed by Long.parseLong, set together with token by hasToken
	 * and setToken.
	 */
	private long expires;
	/**
	 * Wall-clock milliseconds from getTime at the moment token was last set.
	 */
	private long getTokenTime;
	/**
	 * Lock used only by getInstance, so the check and the creation of mInstance happen as one
	 * step.
	 */
	static final Object mInstanceSync = new Object();
	static ZenriZaPwrdNetWorkRoute mInstance;
	private Context mContext;
	private String auToken;
	/**
	 * Latest challenge bytes passed to onShowChallenge, stored before broadcast 10003 is sent.
	 */
	public byte[] codeImg;
	/**
	 * Counts completed accessToken, lineLogin and fastLogin runs and failed token fetches in
	 * hasToken.
	 */
	private int networkNumber = 0;
	/**
	 * Filled lazily from getPhoneDeviceId by accessToken, lineLogin and fastLogin. hasToken sends
	 * it to getDeviceState, so it is still null if hasToken runs before any of those three.
	 */
	private Map phoneDeviceMap;
	/**
	 * Private internal-storage file that save and read use for the serialized device map.
	 */
	private String fileName = "ritaisdkpwrd";
	private Handler handler = new Handler();

	/**
	 * Lazy singleton. Both the null check and the construction sit inside the lock, so two racing
	 * callers still get the same instance.
	 */
	public static ZenriZaPwrdNetWorkRoute getInstance(){
		synchronized(mInstanceSync){
			if(mInstance != null){
				return mInstance;
			}
			mInstance = new ZenriZaPwrdNetWorkRoute();
		}
		return mInstance;
	}

	/**
	 * Writes the map with Java serialization into the private file and replaces any earlier
	 * content. Failures are only printed, so the caller goes on as if the save worked.
	 */
	private void save(Map deviceInfo,Context context){
		try {
			FileOutputStream outputStream=context.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream objectOutputStream=new ObjectOutputStream(outputStream);
			objectOutputStream.writeObject(deviceInfo);
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the map stored by save, or null when the file is missing, unreadable, or holds
	 * something that is not a HashMap. The cast failure is caught by the last catch. Callers treat
	 * null as "build a new map".
	 */
	private Map read(Context context){
		Map deviceInfo=null;
		try {
			FileInputStream inputStream=context.openFileInput(fileName);
			ObjectInputStream objectInputStream=new ObjectInputStream(inputStream);
			deviceInfo=(HashMap)objectInputStream.readObject();
			objectInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}


	/**
	 * For game id "1", returns the stored map, or builds a new one once from hardware and system
	 * identifiers and saves it. Any other game id gets a fresh map holding only the
	 * per-installation id and the game id. If getGameId returns null, the equals call here throws.
	 */
	public Map getPhoneDeviceId(Context context){
		Map phoneInfoMap=null;
		// The game id is read from the manifest again on each call. It is never cached.
		if (getGameId(context).equals("1")) {
			phoneInfoMap =read(context);
			LogUtil.debugLog("读取文件="+phoneInfoMap);
			if(phoneInfoMap ==null){
				phoneInfoMap =new HashMap();
				TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				String szImei = TelephonyMgr.getDeviceId();
				phoneInfoMap.put("imei", szImei);
				// "13" followed by thirteen digits, each the length of one Build field mod 10. For
				// example, a BRAND of "google" (6 characters) adds the digit 6, so the result is
				// always 15 characters long.
				String m_szDevIDShort = "13" +
						Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
						Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
						Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
						Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
						Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
						Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
						Build.USER.length() % 10 ;

				phoneInfoMap.put("devidShort", m_szDevIDShort);
				String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
				phoneInfoMap.put("szAndroidID", m_szAndroidID);
				WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
				phoneInfoMap.put("wifiMac", m_szWLANMAC);
				BluetoothAdapter m_BluetoothAdapter = null;
				m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				String m_szBTMAC = m_BluetoothAdapter == null ? null : m_BluetoothAdapter.getAddress();
				phoneInfoMap.put("szBTMAC", m_szBTMAC);
				// String concatenation turns any null part, such as a missing Bluetooth adapter
				// address, into the text "null", so the hash input is still built.
				String m_szLongID = szImei + m_szDevIDShort + m_szAndroidID+ m_szWLANMAC+m_szBTMAC ;
				phoneInfoMap.put("szLongID", m_szLongID);
				MessageDigest m = null;
				try {
					// MD5 is an algorithm every Java platform must provide, so m is set in
					// practice.
					m = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				m.update(m_szLongID.getBytes(),0,m_szLongID.length());
				// MD5 yields 16 bytes, which the loop below turns into 32 hex characters.
				byte p_md5Data[] = m.digest();
				String m_szUniqueID = new String();
				for (int i=0;i<p_md5Data.length;i++) {
					// Masking removes sign extension. The byte -1 becomes 255 and is written as
					// "ff", and the byte 10 becomes "0a" through the padding step.
					int b =  (0xFF & p_md5Data[i]);
					// if it is a single digit, make a 0 the beginning
					if (b <= 0xF)
						m_szUniqueID+="0";
					// add number to string
					m_szUniqueID+=Integer.toHexString(b);
				}// hex string to uppercase
				m_szUniqueID = m_szUniqueID.toUpperCase();
				// The uppercased hash is what the server sees as "deviceid" for game id "1".
				phoneInfoMap.put("deviceid", m_szUniqueID);
				phoneInfoMap.put("gameid", getGameId(context));
				// Saved only when the map was just built, so later runs keep the identifiers first
				// recorded even if the hardware values change.
				save(phoneInfoMap,context);
			}
		} else {
			phoneInfoMap =new HashMap();
			// deviceid() wraps any file or I/O error in a RuntimeException, which propagates from
			// here.
			phoneInfoMap.put("deviceid", deviceid(context));
			phoneInfoMap.put("gameid", getGameId(context));
		}
		return phoneInfoMap;
	}


	/**
	 * Reads the ZENRIZA_PWRD_GAME_ID meta-data entry from the app manifest. It returns null only
	 * when the package lookup fails. A missing entry throws from toString() instead, because that
	 * exception is not caught.
	 */
	private String getGameId(Context context) {
		ApplicationInfo appi;
		String gameId = null;
		try {
			appi = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			gameId = appi.metaData.get("ZENRIZA_PWRD_GAME_ID").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return gameId;
	}

	/**
	 * Not gated by the net-limit flag. It ensures a token exists and then reports on the current
	 * user in a new thread.
	 */
	public void accessToken(final Context context,final boolean alert,final int type){
		if(phoneDeviceMap ==null){
			phoneDeviceMap =getPhoneDeviceId(context);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				// Passes false, so a token request made here shows no alert, whatever alert says.
				if(hasToken(context,false)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					try {
						// A success broadcast needs alert set and a user type other than "none".
						// The second putExtra on the same key replaces 10000, so the receiver sees
						// the caller's type. A null type throws here, and the catch turns that
						// into 10001.
						if (!ZenriZaPwrdUserInfo.getIntantce().type.equals("none")&&alert) {
							intent.putExtra("type", 10000);
							intent.putExtra("type", type);
							context.sendBroadcast(intent);
						}
					} catch (Exception e) {
						if(alert){
							intent.putExtra("type", 10001);
							context.sendBroadcast(intent);
						}
					}
				} else{
					if(alert){
						intent.putExtra("type", 10001);
						context.sendBroadcast(intent);
					}
				}
				// Incremented at the end of every run, whatever the outcome.
				networkNumber++;
			}
		}).start();
	}
	
	 /**
	  * Runs only when the stored net-limit flag is true. It clears the flag before starting the
	  * thread, and the thread restores it at the end on every path, so overlapping taps start at
	  * most one line login.
	  */
	 public void lineLogin(final Context context,final boolean alert,final String userid,final String name,final String avatar) {
		 if (ZenrizaPwrdSharePreferencUtil.getNetLimit(context)) {
			 ZenrizaPwrdSharePreferencUtil.setNetLimit(context, false);
			 if(phoneDeviceMap ==null){
				 phoneDeviceMap =getPhoneDeviceId(context);
			 }
			 new Thread(new Runnable() {
				 @Override
				 public void run() {
					 Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					 // Unlike accessToken, the caller's alert is forwarded, so a failed token
					 // fetch may alert.
					 if(hasToken(context,alert)){
						 ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
						 try {
							 Response response =network.lineLogin(context,userid,name,avatar);
							 // A non-numeric code makes parseInt throw, which lands in the catch
							 // and reports 10001 when alert is set. A nonzero code sends no
							 // broadcast at all.
							 if (Integer.parseInt(response.getCode()) ==0) {
								 ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
								 userInfo.playid = response.getPlayerid();
								 // The name and avatar come from the caller, not from the server
								 // response.
								 userInfo.username = name;
								 userInfo.type = "line";
								 userInfo.uid = userid;
								 userInfo.avatar = avatar;
								 LogUtil.debugLog("playid  ＝" +response.getPlayerid());
								 intent.putExtra("type", 10000);
								 context.sendBroadcast(intent);
								 // The floating ball is shown only after a successful login.
								 // hasToken hides it whenever it fetches a new token.
								 RITAIPWRDPlatform.getInstance().openBall(context); 
							 }
						 } catch (Exception e) {
							 if(alert){
								 intent.putExtra("type", 10001);
								 context.sendBroadcast(intent);
							 }
						 }
					 } else{
						 if(alert){
							 intent.putExtra("type", 10001);
							 context.sendBroadcast(intent);
						 }
					 }
					 networkNumber++;
					 // Restored after the broadcast, so a receiver acting on the broadcast may
					 // still see the flag cleared.
					 ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
				 }
			 }).start();
		 }
	 }
	
	 /**
	  * Guest login keyed by the device map, with the same net-limit gating as lineLogin.
	  */
	 public void fastLogin(final Context context,final boolean alert,final int type) {
		 if (ZenrizaPwrdSharePreferencUtil.getNetLimit(context)) {
			 ZenrizaPwrdSharePreferencUtil.setNetLimit(context, false);
			 if(phoneDeviceMap ==null){
				 phoneDeviceMap =getPhoneDeviceId(context);
			 }
			 new Thread(new Runnable() {
				 @Override
				 public void run() {
					 Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					 if(hasToken(context,alert)){
						 ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
						 try {
							 // The whole device map is sent, so the server identifies the guest by
							 // whatever keys getPhoneDeviceId produced for this game id.
							 Response response =network.getGuestPlayerID(alert, phoneDeviceMap);
							 if (Integer.parseInt(response.getCode()) ==0) {
								 ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
								 userInfo.playid = response.getPlayerid();
								 userInfo.type = "ge";
								 userInfo.uid = response.getUid();
								 LogUtil.debugLog("fast login success");
								 intent.putExtra("type", 10000);
								 // Replaces the 10000 set just above, so a successful broadcast
								 // carries the caller's type value.
								 intent.putExtra("type", type);
								 context.sendBroadcast(intent);
								 RITAIPWRDPlatform.getInstance().openBall(context); 
							 }
						 } catch (Exception e) {
							 if(alert){
								 intent.putExtra("type", 10001);
								 context.sendBroadcast(intent);
							 }
						 }
					 } else{
						 if(alert){
							 intent.putExtra("type", 10001);
							 context.sendBroadcast(intent);
						 }
					 }
					 networkNumber++;
					 ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
				 }
			 }).start();
		 }
	 }
	 
	 
	 /**
	  * A non-empty cached token returns true with no request. Otherwise it hides the ball, asks
	  * getDeviceState for the session tied to phoneDeviceMap, copies user fields by account type,
	  * and caches the token. Any exception, such as a null response, returns false.
	  */
	 private Boolean hasToken(Context context,boolean alert) {
		 Boolean tokenReady;
		 if(token !=null&& token.length()>0){
			 tokenReady = true;
		 }else{
			 RITAIPWRDPlatform.getInstance().closeBall(context);
			 ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
			 try {
				 Response response = network.getDeviceState(alert ,phoneDeviceMap);
				 // A nonzero code skips the user fields but still stores the token below.
				 if (Integer.parseInt(response.getCode()) ==0) {
					 ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
					 userInfo.uid = response.getUid();
					 userInfo.type = response.getType();
					 // A null type from the server throws here, and the method then returns false.
					 // A type other than the four handled keeps only uid and type.
					 if(userInfo.type.equals("au")){
						 userInfo.playid = response.getPlayerid();
						 userInfo.username = response.getName();
						 userInfo.auid = response.getAuid();
						 userInfo.avatar = response.getAvatar();
						 userInfo.mobile = response.getMobile();
					 } else if(userInfo.type.equals("fb")){
						 userInfo.playid = response.getPlayerid();
						 userInfo.username = response.getName();
						 userInfo.faceBookUserId = response.getFbId();
						 userInfo.email = response.getEmail();
						 userInfo.fbBirthday = response.getBirthday();
						 userInfo.sex = response.getSex();
						 
					 } else if(userInfo.type.equals("ge")){
						 userInfo.playid = response.getPlayerid();
						 userInfo.username = response.getName();
						 userInfo.auUserId = response.getUserid();
						 userInfo.mobile = response.getMobile();
						 
					 }else if(userInfo.type.equals("line")){
						 userInfo.playid = response.getPlayerid();
						 userInfo.username = response.getName();
						 userInfo.avatar = response.getAvatar();
						 // For "line" accounts, uid is overwritten by the userid field, replacing
						 // the value set from getUid above.
						 userInfo.uid = response.getUserid();
							 }
				 }
				 // A null or empty token from the server makes the next call fetch again.
				 token = response.getToken();
				 ZenriZaPwrdUserInfo.getIntantce().gameToken = token;
				 getTokenTime = getTime();
				 // A non-numeric expires_in throws after token is already stored. This call
				 // returns false, but later calls find the token and return true.
				 expires = Long.parseLong(response.getExpires_in());
				 tokenReady = true;
			 }catch (Exception e) {
				e.printStackTrace();
				RITAIPWRDPlatform.getInstance().closeBall(context);
				networkNumber++;
				 tokenReady= false;
			 }
		 }
		 return tokenReady;
	 }


	 /**
	  * Fetches configuration without a token, on its own thread. On code "0" it stores the upload
	  * URL, public key, account URL and the menu and activity switches in preferences. The version
	  * callback runs on this worker thread, and only when version data is present.
	  */
	 public void getConfig(final Context context,final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceVersionCallBack zenriZaPwrdInterfaceVersionCallBack){
		 new Thread(new Runnable() {
			@Override
			public void run() {
				ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
				Response response =network.getConfig();
				if (response !=null&&response.getCode().equals("0")) {
					ZenrizaPwrdSharePreferencUtil.savaUpLoapPictrueUrl(context, response.getUploadUrl());
					ZenrizaPwrdSharePreferencUtil.savaPubKey(context, response.getKey());
					ZenrizaPwrdSharePreferencUtil.savaAuUrl(context, response.getUrl());
					ZenrizaPwrdSharePreferencUtil.savaMenuState(context, response.isMenuState_open());
					ZenrizaPwrdSharePreferencUtil.savaActivityState(context, response.isActivityState_open());
					ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
					if (response.getVersionData() !=null) {
						
						zenriZaPwrdInterfaceVersionCallBack.result(response.getVersionData());
						LogUtil.debugLog(response.getVersionData().getVersion());
					}
					// Set after the callback, so code inside the callback still sees the earlier
					// value.
					userInfo.fbActivityId = response.getFbid();
				}
			}
		}).start();
	 }
	 
	 
	
	 /**
	  * Installs a token obtained elsewhere, with the same bookkeeping as hasToken. A non-numeric
	  * expires_in throws after token has already been replaced.
	  */
	 public void setToken(Response response){
		 token = response.getToken();
		 ZenriZaPwrdUserInfo.getIntantce().gameToken = token;
		 getTokenTime = getTime();
		 expires = Long.parseLong(response.getExpires_in());
	 }
	 
	/**
	 * Sends an SMS code as the answer to a pending challenge. It builds a new AuthContext from the
	 * fields set by loginUserNameAndPassword, so those must have been set first.
	 */
	public void sendCode(String smsCode){
		AuthContext authContext=new AuthContext(iUserLoginCallBack, userName,password);
		authContext.sendChallengeResponse(smsCode);
	}
		 
	 
	/**
	 * The context and credentials are stored before the request because the asynchronous callbacks
	 * below read mContext, userName and password.
	 */
	public void loginUserNameAndPassword(
			final Context context,
			final String _userName,
			final String _password) {
		mContext = context;
		userName = _userName;
		password = _password;

		Client.userLogin(userName, password, iUserLoginCallBack);

	}

	/**
	 * Turns authentication events into broadcasts. A challenge gives 10003, error 103 gives 10008,
	 * any other error gives 10002 and an exception gives 10007. Success passes the user on to the
	 * server login.
	 */
	private Client.IUserLoginCallBack iUserLoginCallBack = new Client.IUserLoginCallBack() {

		public void onAuthMatrixCard(AuthContext context, String[] position) {
			LogUtil.debugLog("------------onAuthMatrixCard--------------");

		}

		// Matrix-card and phone-token requests are only logged, so no broadcast follows them.
		public void onAuthPhoneToken(AuthContext context) {
			LogUtil.debugLog("------------onAuthPhoneToken--------------");

		}

		public void onShowChallenge(AuthContext context, byte[] challenge) {
			LogUtil.debugLog("------------onShowChallenge--------------");
			codeImg = challenge;
			Intent i = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
			i.putExtra("type", 10003);
			mContext.sendBroadcast(i);
			
		}

		public void onAuthOk(String name, String userID, String userJson) {

			// The name returned by authentication replaces the one the user typed, and the server
			// login and later bind use that name.
			userName = name;
			Server.userLogin(userName, password, iAuthServerCallBack);

		}

		public void onAuthError(String status, int errcode, String detail) {
			LogUtil.debugLog("------------onAuthError--------------="+ errcode);
			if (errcode == 103) {
				Intent i = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				i.putExtra("type", 10008);
				mContext.sendBroadcast(i);
			}else{
				Intent i = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				i.putExtra("type", 10002);
				mContext.sendBroadcast(i);
			}
		}

		public void onAuthException(Exception e) {
			LogUtil.debugLog("------------onAuthException--------------");
			Intent i = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
			i.putExtra("type", 10007);
			mContext.sendBroadcast(i);

		}

	};

	
	/**
	 * After server login, reads the "au" and "facebook" preference values. Only when both are
	 * "login" does it log in. Otherwise it binds, passing userJson as the user id with type "au".
	 */
	Server.IAuthServerCallBack iAuthServerCallBack = new Server.IAuthServerCallBack() {

		public void onAuthServerUserLogin(String uid, String userJson) {

			int mode = Context.MODE_PRIVATE;
			SharedPreferences sp;
			// Only the mode assignment is conditional. The preference read below runs on every API
			// level, with MODE_MULTI_PROCESS chosen above FROYO.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
				mode =Context.MODE_MULTI_PROCESS ;
				sp = mContext.getSharedPreferences("ZenriZaPwrdSdk",mode);
					String auBind = sp.getString("au", "none");
					String facebookBind = sp.getString("facebook", "none");
					// Example: au = "login" and facebook = "none" leads to bind. fbLogin and
					// auLogin test for "bind" instead, and there both values must be "bind" to
					// bind.
					if(auBind.equals("login")&&facebookBind.equals("login")){
							loginFromSdkServer(userJson, "au");
					}else{
							bindFromSdkServer(userJson, "au");
					}
		}

		// Server errors are only logged, so a receiver waiting for a result gets none on this
		// path.
		public void onAuthServerError(String status, int errcode, String detail) {
			LogUtil.debugLog("------------onAuthServerError--------------");

		}

		public void onAuthServerException(Exception e) {
			LogUtil.debugLog("------------onAuthServerException--------------");
			Intent i = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
			i.putExtra("type", 10007);
			mContext.sendBroadcast(i);

		}

	};

	
	
	
	
	/**
	 * Logs in against the SDK server in a new thread. It broadcasts 10000 on success and 10001 on
	 * any failure. On success it also resets the "loginAgain" preference entries and shows the
	 * ball.
	 */
	private void loginFromSdkServer(final String userid,final String type){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				// The "au" path skips hasToken and sends whatever token is currently cached,
				// which may be null.
				if(!type.equals("au")){
					if(!hasToken(mContext,true)){
						i.putExtra("type", 10001);
						mContext.sendBroadcast(i);
						return ;
					}
				}
				ZenriZaPwrdHttpNetwork network = new ZenriZaPwrdHttpNetwork(mContext);
				try {
					// The current token and the userName field go with the request, so the caller
					// must have set userName, for example through fbLogin or onAuthOk.
					Response response = network.loginFromeServer(userid,type,token,userName,"userid,token");
					if (Integer.parseInt(response.getCode()) ==0) {
						ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
						userInfo.playid = response.getPlayerid();
						userInfo.faceBookUserId = response.getFbId();
						userInfo.type = response.getType();
						LogUtil.debugLog("login user name = "+response.getName());
						userInfo.username = response.getName();
						userInfo.fbBirthday = response.getBirthday();
						userInfo.auid = response.getAuid();
						i.putExtra("type", 10000);
						mContext.sendBroadcast(i);
						LogUtil.debugLog("---playerid---"+ZenriZaPwrdUserInfo.getIntantce().playid);
						
						int mode = Context.MODE_PRIVATE;
						SharedPreferences sp;
						if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
							mode =Context.MODE_MULTI_PROCESS ;
						    sp = mContext.getSharedPreferences("ZenriZaPwrdSdk",mode);
							android.content.SharedPreferences.Editor editor = sp.edit();
							// Marks that no repeat login is pending and clears its message, in the
							// same shared preferences file the bind checks read.
							editor.putString("loginAgain","no");
							editor.putString("loginAgainMessage", "");
							editor.commit();
				
						RITAIPWRDPlatform.getInstance().openBall(mContext); 
					}else{
						i.putExtra("type", 10001);
						mContext.sendBroadcast(i);
					}
				} catch (Exception e) {
					i.putExtra("type", 10001);
					mContext.sendBroadcast(i);
				}
			}
		}).start();
	}
	
	
	/**
	 * Registers an order on a worker thread. paySuccess or payFail runs on that thread, and
	 * payFail also covers a failed token fetch.
	 */
	public void initOrder(final Context context,
			final String orderID,
			final String productID,
			final String currency,
			final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(hasToken(context,true)){
				ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
				// A null response or a non-numeric code throws inside the thread, and then neither
				// callback runs.
				Response response =network.initOrder(token, orderID, productID, currency);
				if (Integer.parseInt(response.getCode()) ==0) {
						zenriZaPwrdInterfacePayCallBack.paySuccess();
				}else{
					zenriZaPwrdInterfacePayCallBack.payFail();
				}
				}else{
					zenriZaPwrdInterfacePayCallBack.payFail();
				}
			}
		}).start();
	}

	/**
	 * Same flow as initOrder, but the request carries only the order id, not the token.
	 */
	public void reAllotOrder(final Context context,final String orderid,final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(hasToken(context,true)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					Response response =network.reAllotOrder(orderid);
					if (Integer.parseInt(response.getCode()) ==0) {
						zenriZaPwrdInterfacePayCallBack.paySuccess();
					}else{
						zenriZaPwrdInterfacePayCallBack.payFail();
					}
				}else{
					zenriZaPwrdInterfacePayCallBack.payFail();
				}
			}
		}).start();
	}


	/**
	 * Fire-and-forget: nothing is sent when hasToken fails, and no result is returned either way.
	 */
	public void messageFeedback(final Context context,final String roleid,final String playerid,final String messageId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(hasToken(context,true)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					network.messageFeedback(context, roleid, playerid, messageId);
				}
			}
		}).start();
	}

	/**
	 * Fire-and-forget report of a role level, skipped when no token can be obtained.
	 */
	public void uploadLevel(final Context context, final String serverId,final String roleLevel){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(hasToken(context,true)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					network.uploadLevel(serverId,roleLevel);
				}
			}
		}).start();
	}

	/**
	 * Fire-and-forget report of a session time span, skipped when no token can be obtained.
	 */
	public void uploadTime(final Context context, final String endTime,final String startTime){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(hasToken(context,true)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					network.uploadTime(endTime,startTime);
				}
			}
		}).start();
	}


	/**
	 * The request runs in doInBackground, and the callback runs in onPostExecute on the main
	 * thread. A failed token fetch leaves the response null, which becomes payFail.
	 */
	public void confirmOrder(final Context context, final String orderID, final String signture, final String sign,
			final String productID, final String currency, final String purchaseToken, final String developerPayload, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack) {
		new AsyncTask<Void, Void, Response>(){
			@Override
			protected Response doInBackground(Void... params) {
				Response response = null;
				if(hasToken(context,true)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					response =network.confirmOrder(token, signture, sign, orderID, productID, currency, purchaseToken, developerPayload);
				}
				return response;
			}

			@Override
			protected void onPostExecute(Response response) {
				// The null check comes first, so a missing response never reaches parseInt. A
				// non-numeric code still throws here on the main thread.
				if(response !=null && Integer.parseInt(response.getCode()) ==0){
					zenriZaPwrdInterfacePayCallBack.paySuccess();
				}else{
					zenriZaPwrdInterfacePayCallBack.payFail();
				}
			}
		}.execute();
	}


	/**
	 * Stores the context and name for the thread it starts. It binds only when both preference
	 * values are "bind", and otherwise logs in with type "fb". No net-limit gate applies.
	 */
	public void fbLogin(Context context,String userid,String name){
		mContext =context;
		userName =name;
		
		int mode = Context.MODE_PRIVATE;
		SharedPreferences sp;
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			mode =Context.MODE_MULTI_PROCESS ;
		    sp = mContext.getSharedPreferences("ZenriZaPwrdSdk",mode);
			String auBind = sp.getString("au", "none");
			String facebookBind = sp.getString("facebook", "none");
			if(auBind.equals("bind")&&facebookBind.equals("bind")){
				bindFromSdkServer(userid, "fb");
			}else{
				loginFromSdkServer(userid, "fb");
				}
		}
	
	 public void auLogin(Context context, String auid) {
		this.mContext=context;
		// Uses the same net-limit gate as the other logins. This method clears it, and the SDK
		// receiver sets it back on the login broadcast that each path below sends.
		if (ZenrizaPwrdSharePreferencUtil.getNetLimit(this.mContext)) {
			ZenrizaPwrdSharePreferencUtil.setNetLimit(this.mContext, false);
			int mode = Context.MODE_PRIVATE;
			SharedPreferences sp;
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
				mode =Context.MODE_MULTI_PROCESS ;
			sp = this.mContext.getSharedPreferences("ZenriZaPwrdSdk",mode);
			String auBind = sp.getString("au", "none");
			String facebookBind = sp.getString("facebook", "none");
			if(auBind.equals("bind")&&facebookBind.equals("bind")){
				// With both preference values "bind", the id is bound to the current account
				// instead of starting a new login.
				bindFromSdkServer(auid, "au");
			}else{
				loginFromSdkServer(auid, "au");
			}
		}
	}
	
	/**
	 * Binds an external account in a new thread. It broadcasts 10005 on success and 10006 on any
	 * failure, including a failed token fetch for types other than "au".
	 */
	public void bindFromSdkServer(final String userid,final String type){
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Intent i = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				// As in loginFromSdkServer, "au" skips hasToken and sends the cached token as it
				// stands.
				if(!type.equals("au")){
					if(!hasToken(mContext,true)){
						i.putExtra("type", 10006);
						mContext.sendBroadcast(i);
						return ;
					}
				}
				ZenriZaPwrdHttpNetwork network = new ZenriZaPwrdHttpNetwork(mContext);
				try {
					Response response = network.bindFromService(userid,type,token,userName,"userid,token");
					if (response !=null&&Integer.parseInt(response.getCode()) ==0) {
						LogUtil.debugLog("--------bind--------");
						ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
						userInfo.playid = response.getPlayerid();
						userInfo.type = response.getType();
						userInfo.faceBookUserId = response.getFbId();
						userInfo.auid = response.getAuid();
						// The username comes from the userName field, not from the response.
						userInfo.username = userName;
						userInfo.fbBirthday = response.getBirthday();
						i.putExtra("type", 10005);
						mContext.sendBroadcast(i);
						LogUtil.debugLog("---playerid---"+ZenriZaPwrdUserInfo.getIntantce().playid);
					}else{
						i.putExtra("type", 10006);
						mContext.sendBroadcast(i);
					}
				} catch (Exception e) {
					i.putExtra("type", 10006);
					mContext.sendBroadcast(i);
				}
			}
		}).start();
	}
	
	/**
	 * Milliseconds since the epoch, used to stamp when the token was fetched.
	 */
	public long getTime(){
	    return Calendar.getInstance().getTimeInMillis();
	}


	/**
	 * Registers a push token for a role and server, skipped when no token can be obtained. The
	 * session token is sent along.
	 */
	public void registerPush(final Context context,final String roleId,final String serverId,final String serverName,final String pushToken){
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.debugLog("----");
				if(hasToken(context,true)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					network.registerPush(token, roleId, serverId, serverName, pushToken);
				}
			}
		}).start();
	}

	/**
	 * Removes a push token registration, skipped when no token can be obtained.
	 */
	public void unregisterPush(final Context context, final String pushToken) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.debugLog("++++");
				if(hasToken(context,true)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					network.unregisterPush(token,pushToken);
				}
			}
		}).start();
	}



	/**
	 * Two requests: the first fetches announcement endpoints, the second fetches the announcement
	 * from the plain URL. The callback runs on the worker thread, and only when the first request
	 * returns code "0". Otherwise the caller hears nothing.
	 */
	public void getAnnouncement(final Context context,final String product,final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack zenriZaPwrdInterfaceAnnounceCallBack){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(hasToken(context,false)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					Response urlResponse =network.getAnnouncementURL();
					if (urlResponse !=null&&urlResponse.getCode().equals("0")) {
							// The game id is read from the manifest again, and the literal "2" is
							// passed through unchanged.
							Response response =network.getAnnouncement(getGameId(context), "2",product, urlResponse.getUrl());
							zenriZaPwrdInterfaceAnnounceCallBack.result(response);
					}
				}
			}
		}).start();
	}



	/**
	 * Same two-step flow as getAnnouncement, but it uses the list endpoint from the first
	 * response.
	 */
	public void getAnnouncementList(final Context context,final String product,final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack zenriZaPwrdInterfaceAnnounceCallBack){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(hasToken(context,false)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					Response urlResponse =network.getAnnouncementURL();
					if (urlResponse !=null&&urlResponse.getCode().equals("0")) {
							Response response =network.getAnnouncement(getGameId(context), "2",product, urlResponse.getGetAnnouncementList());
							LogUtil.debugLog("=========" + " ");
							zenriZaPwrdInterfaceAnnounceCallBack.result(response);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Not token-gated. Whatever versionAndroid returns, including null, goes straight to the
	 * callback on the worker thread.
	 */
	public void versionAndroid(final Context context,final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceVersionCallBack zenriZaPwrdInterfaceVersionCallBack){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
				zenriZaPwrdInterfaceVersionCallBack.result(network.versionAndroid());
			}
		}).start();
	}
	
	/**
	 * The Handler binds to the calling thread's Looper, so this must be called from a thread that
	 * has one, or Handler creation throws. The callback then runs on that thread with a response
	 * that may be null.
	 */
	public void getOrderList(final Context context, String paytype,ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Response res = (Response) msg.obj;
					callback.result(res);
					break;
				}
			}
		};
		new Thread() {
			public void run() {
				super.run();
				ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
				Response response =network.getOrderList(paytype);
			  	Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		}.start();
		
	}
	
	
	
	
	
	public void lineUpLoadFriend(final Context context,final String friends) {
		 new Thread(new Runnable() {
			@Override
			public void run() {
				if(hasToken(context,false)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					network.upLoadLineFriendsList(context, ZenriZaPwrdUserInfo.getIntantce().uid, ZenriZaPwrdUserInfo.getIntantce().username, friends);
				}
			}
		}).start();
	}
	
	public void lineUpLoadGameFriend(final Context context,final String friends) {
		 new Thread(new Runnable() {
			@Override
			public void run() {
				if(hasToken(context,false)){
					ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
					network.upLoadLineGameFriendsList(context, ZenriZaPwrdUserInfo.getIntantce().uid, ZenriZaPwrdUserInfo.getIntantce().username, friends);
				}
			}
		}).start();
	}

	public void getLineGameFriendsList(Context context,
			ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack callback) {
		// The answer is handed on: the played friends, or the code of a missing (-1) or failed answer.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Response res = (Response) msg.obj;
					if (res != null && "0".equals(res.getCode())) {
						LineUsers users = new LineUsers();
						users.setList(res.getFriends());
						callback.success(users);
					} else {
						// Example: code "5" calls failure(5). A non-numeric code throws inside
						// handleMessage on the calling thread's Looper.
						callback.failure(res == null ? -1 : Integer.parseInt(res.getCode()));
					}
					break;
				}
			}
		};
		new Thread() {
			public void run() {
				super.run();
				ZenriZaPwrdHttpNetwork network = new ZenriZaPwrdHttpNetwork(context);
				Response response = network.getLineGameFriendsList(context);
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Fetches the friends without the game on a worker thread and posts the response to a Handler
	 * on the caller's Looper.
	 */
	public void getLineUnGameFriendsList(Context context,
			ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack callback) {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Response res = (Response) msg.obj;
					break;
				}
			}
		};
		new Thread() {
			public void run() {
				super.run();
				ZenriZaPwrdHttpNetwork network =new ZenriZaPwrdHttpNetwork(context);
				Response response =network.getLineUnGameFriendsList(context);
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	
	// Per-installation id, kept encrypted in a file in the app's files dir
	public static synchronized String deviceid(Context context) {
		// Static synchronization keeps two first calls from both creating the file. Later calls
		// return the cached value.
		if (deviceid == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				deviceid = readInstallationFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return deviceid;
	}
	/**
	 * Reads the whole file into a string with the platform default charset and decrypts it. If
	 * decryption throws, the raw file text is returned as the id.
	 */
	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The cast to int means the whole file must fit in one array. The file only ever holds one
		// encrypted UUID.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		String id = new String(bytes);
		
		try {
			id = ZenrizaPwrdAESUtil.Decrypt(id,"YOUR_AES_KEY_16B");
		} catch (Exception e) {
			LogUtil.debugLog(e.toString());
		}
		return id;
	}
	/**
	 * Writes a random UUID, encrypted. If encryption throws, the plain UUID is written, and the
	 * read path then gets it back through its fallback.
	 */
	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		try {
			id = ZenrizaPwrdAESUtil.Encrypt(id,"YOUR_AES_KEY_16B");
		} catch (Exception e) {
			LogUtil.debugLog(e.toString());
		}
		out.write(id.getBytes());
		out.close();
	}






	public interface AuAccessTokenListener {
		public void onAccessTokenCallBack();
	}


	
}
