/*
 * Sends signed form-encoded POST requests for each SDK server call and turns the JSON reply into a
 * Response, or returns null when the call fails. Each public method sets the shared alertFlage,
 * builds a parameter map (often with an MD5 "encrypt" field made by md5 over selected values plus
 * a key), and passes it to getDataFromServer with the full URL. getDataFromServer writes the body,
 * reads the reply and checks the numeric code, and on rejection or error may update login state
 * and show a blocking alert. These alerts run a Looper on the calling thread until the dialog is
 * dismissed, so requests return only after the user closes the alert.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ZenriZaPwrdHttpNetwork {
	/**
	 * Obtained once in the constructor; nothing below reads it, since connections come straight
	 * from URL.openConnection.
	 */
	private HttpsHelper httpsHelper;
	private Context mContext;
	/**
	 * Appended as the last part of most hash inputs built below; some methods append a literal of
	 * their own instead of reading this field.
	 */
	private String md5key = "MD5_KEY_PLACEHOLDER";
	private String auUrl;
	/**
	 * The constructor reads stored values through the context, so it needs a usable context before
	 * any request is made.
	 */
	public ZenriZaPwrdHttpNetwork(Context context) {
		this.mContext = context;
		// permitAll lifts StrictMode checks for the calling thread, so the blocking network calls
		// below can run on whichever thread created this object.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		this.auUrl = ZenrizaPwrdSharePreferencUtil.getAuURl(context);
		httpsHelper = HttpsHelper.getInstance(context, ZenriZaPwrdResourceUtil.getRawId(context, "managetest"));
	}

	/**
	 * Shared by all requests on this instance. Each public method sets it before calling
	 * getDataFromServer, which then decides whether failures show dialogs. Methods that do not set
	 * it reuse the value left by the previous call.
	 */
	private boolean alertFlage = true;

	// Ends the Looper.loop() that keeps an alert of this thread working once the alert closes, so
	// the request returns to its caller.
	private DialogInterface.OnDismissListener quitLooper = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			Looper.myLooper().quit();
		}
	};

	/**
	 * The caller's map is sent unchanged, with no hash added. Assigning a null Boolean to the
	 * primitive field throws NullPointerException before any request is sent.
	 */
	public Response getTokenData(Boolean alert, Map<String, String> params) throws Exception {
		this.alertFlage = alert;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("getAccessTokenAndroid.php");
		return getDataFromServer(urlDataBuff.toString(), params, false);
	}

	/**
	 * Sends only the token, unsigned, and treats a reply code of 100 as failure because accept100
	 * is false.
	 */
	public Response getFastStart(String token, Boolean alert) throws Exception {
		this.alertFlage = alert;
		Map<String, String> params = new HashMap<String, String>();
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("getQuickPlayerIDAndroid.php");
		params.put("token", token);
		return getDataFromServer(urlDataBuff.toString(), params, false);
	}

	/**
	 * Adds "encrypt" into the caller's own map, so the caller sees the extra entry afterwards. A
	 * missing gameid or deviceid enters the hash as the text "null".
	 */
	public Response getDeviceState(Boolean alert, Map<String, String> params) throws Exception {
		this.alertFlage = alert;
		StringBuilder urlDataBuff = new StringBuilder();
		params.put("encrypt", this.md5(params.get("gameid") + params.get("deviceid") + this.md5key));	
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("v1/getDeviceStateAndroid.php");
		return getDataFromServer(urlDataBuff.toString(), params, false);
	}

	/**
	 * Same signing and side effect on the caller's map as getDeviceState, posted to a different
	 * endpoint.
	 */
	public Response getGuestPlayerID(Boolean alert, Map<String, String> params) throws Exception {
		this.alertFlage = alert;
		StringBuilder urlDataBuff = new StringBuilder();
		params.put("encrypt", this.md5(params.get("gameid") + params.get("deviceid") + this.md5key));	
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("v1/getGuestPlayerIDAndroid.php");
		return getDataFromServer(urlDataBuff.toString(), params, false);
	}

	/**
	 * Always alerts on failure. The md5 argument is not read. The "fb" branch sends the given
	 * userid and hashes it. The other branch sends it as auid and uses the stored auUserId as
	 * userid and in the hash.
	 */
	public Response loginFromeServer(String userid, String type, String token, String userName, String md5) throws Exception {
		this.alertFlage = true;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("getLoginAndroid.php");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("type", type);
		// A null type throws NullPointerException here, before any request is sent.
		if (type.equals("fb")) {
			params.put("userid", userid);
			params.put("birthday", ZenriZaPwrdUserInfo.getIntantce().fbBirthday);
			params.put("sex", ZenriZaPwrdUserInfo.getIntantce().sex);
			params.put("email", ZenriZaPwrdUserInfo.getIntantce().email);
			params.put("encrypt", this.md5(userid + type + token + this.md5key));			
		} else {
			params.put("mobile", ZenriZaPwrdUserInfo.getIntantce().mobile);
			params.put("avatar", "");
			params.put("auid", userid);
			params.put("userid", ZenriZaPwrdUserInfo.getIntantce().auUserId);
			params.put("encrypt", this.md5(ZenriZaPwrdUserInfo.getIntantce().auUserId + type + token + this.md5key));
		}
		params.put("userName", userName);
		params.put("playername", ZenriZaPwrdUserInfo.getIntantce().username);
		return getDataFromServer(urlDataBuff.toString(), params, false);
	}

	/**
	 * Builds the same parameter set and hash as loginFromeServer, posted to the bind endpoint.
	 */
	public Response bindFromService(String userid, String type, String token, String userName, String md5) throws Exception {
		this.alertFlage = true;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("setBindAndroid.php");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("type", type);
		if (type.equals("fb")) {
			params.put("userid", userid);
			params.put("birthday", ZenriZaPwrdUserInfo.getIntantce().fbBirthday);
			params.put("sex", ZenriZaPwrdUserInfo.getIntantce().sex);
			params.put("email", ZenriZaPwrdUserInfo.getIntantce().email);
			params.put("encrypt", this.md5(userid + type + token + this.md5key));			
		} else {
			params.put("mobile", ZenriZaPwrdUserInfo.getIntantce().mobile);
			params.put("avatar", "");
			params.put("auid", userid);
			params.put("userid", ZenriZaPwrdUserInfo.getIntantce().auUserId);
			params.put("encrypt", this.md5(ZenriZaPwrdUserInfo.getIntantce().auUserId + type + token + this.md5key));		
		}
		params.put("playername", ZenriZaPwrdUserInfo.getIntantce().username);
		params.put("userName", userName);
		return getDataFromServer(urlDataBuff.toString(), params, false);
	}

	/**
	 * Posts an empty map; the reply is read from the Response the caller receives.
	 */
	public Response getCommunityUrl() {
		this.alertFlage = true;
		StringBuilder urlDataBuff = new StringBuilder();
		Map<String, String> params = new HashMap<String, String>();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("getCommunityUrlIAndroid.php");
		return getDataFromServer(urlDataBuff.toString(), params, false);
	}

	/**
	 * Hash input order is orderId, token, money, productId, then the key literal. The server-side
	 * check depends on this exact order.
	 */
	public Response initOrder(String token, String orderId, String productId, String money) {
		this.alertFlage = true;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("initOrderAndroid.php");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("orderid", orderId);
		params.put("money", money);
		params.put("productid", productId);
		params.put("type", "googleplay");
		params.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		params.put("rolename", ZenriZaPwrdUserInfo.getIntantce().roleName);
		params.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);
		params.put("version", "ob");
		
		params.put("encrypt", this.md5(orderId + token + money + productId + "MD5_KEY_PLACEHOLDER"));
				
		return getDataFromServer(urlDataBuff.toString(), params, false);
	}

	/**
	 * receiptData and receiptSignature are sent but not hashed. purchaseToken and productId go
	 * only into the hash and are not sent as fields of their own.
	 */
	public Response confirmOrder(String token, String receiptData, String receiptSignature, String orderId, String productId, String money, String purchaseToken, String developerPayload) {
		this.alertFlage = true;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("confirmOrderAndroid_v2.php");

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("orderid", orderId);
		params.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		params.put("rolename", ZenriZaPwrdUserInfo.getIntantce().roleName);
		params.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);
		params.put("money", money);
		params.put("developerPayload", developerPayload);
		params.put("type", "googleplay");
		params.put("receiptData", receiptData);
		params.put("receiptSignature", receiptSignature);
		params.put("version", "ob");
		params.put("encrypt", this.md5(token + purchaseToken + orderId + productId + money + "MD5_KEY_PLACEHOLDER"));		
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}

	/**
	 * Runs without alerts. The millisecond timestamp is sent as "t" and appears twice in the hash.
	 * For example, orderid "A1" at time 5 hashes "A155" followed by the key.
	 */
	public Response reAllotOrder(String orderid) {
		this.alertFlage = false;
		long time = System.currentTimeMillis();
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("reAllot.php");
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", orderid);
		params.put("t", time+"");
		params.put("encrypt", this.md5(orderid + time + time + "MD5_KEY_PLACEHOLDER"));
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}

	/**
	 * The hash covers only the stored player, role and server ids; level, vipLevel and t are sent
	 * but not signed.
	 */
	public Response uploadLevel(String level, String vipLevel) {
		this.alertFlage = true;
		long time = System.currentTimeMillis();
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("v1/uploadLevel");
		Map<String, String> params = new HashMap<String, String>();
		params.put("level", level);
		params.put("vipLevel", vipLevel);
		params.put("t", time + "");
		params.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		params.put("rolename",ZenriZaPwrdUserInfo.getIntantce().roleName);
		params.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);
		params.put("playerId", ZenriZaPwrdUserInfo.getIntantce().playid);
		params.put("encrypt", this.md5(ZenriZaPwrdUserInfo.getIntantce().playid +ZenriZaPwrdUserInfo.getIntantce().roleId +ZenriZaPwrdUserInfo.getIntantce().serverId +"MD5_KEY_PLACEHOLDER"));				
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}

	/**
	 * Signed the same way as uploadLevel, so begin and finish are not covered by the hash.
	 */
	public Response uploadTime(String begin, String finish) {
		this.alertFlage = true;
		long time = System.currentTimeMillis();
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("v1/uploadTime");
		Map<String, String> params = new HashMap<String, String>();
		params.put("begin", begin);
		params.put("finish", finish);
		params.put("t", time + "");
		params.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		params.put("rolename",ZenriZaPwrdUserInfo.getIntantce().roleName);
		params.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);
		params.put("playerId", ZenriZaPwrdUserInfo.getIntantce().playid);
		params.put("encrypt", this.md5(ZenriZaPwrdUserInfo.getIntantce().playid +ZenriZaPwrdUserInfo.getIntantce().roleId +ZenriZaPwrdUserInfo.getIntantce().serverId +"MD5_KEY_PLACEHOLDER"));						
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}
	
	/**
	 * Sends no encrypt field. Role and server ids come from the arguments here, not from the
	 * stored user info.
	 */
	public Response registerPush(String token, String roleId, String serverId, String serverName, String pushtoken) {
		this.alertFlage = true;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("gcmAndroid.php");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("roleid", roleId);
		params.put("serverid", serverId);
		params.put("servername", serverName);
		params.put("pushtoken", pushtoken);
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}

	/**
	 * An empty POST; codes 0 and 100 are both returned to the caller.
	 */
	public Response getConfig() {
		this.alertFlage = true;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("getConfig.php");
		Map<String, String> params = new HashMap<String, String>();
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}

	public Response unregisterPush(String token, String pushtoken) {
		this.alertFlage = true;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("unResgigcmAndroid.php");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("pushtoken", pushtoken);
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}

	/**
	 * Alerts are off, so any failure just returns null.
	 */
	public Response versionAndroid() {
		this.alertFlage = false;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("versionAndroid.php");
		Map<String, String> params = new HashMap<String, String>();
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}

	/**
	 * Silent like versionAndroid; posts an empty map.
	 */
	public Response getAnnouncementURL(){
		this.alertFlage = false;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("getAnnouncementURL.php");
		Map<String, String> params = new HashMap<String, String>();
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}

	
	/**
	 * Empty POST with alerts on.
	 */
	public Response getThirdPayURL(){
		this.alertFlage = true;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("game_apkpay_url.php");
		Map<String, String> params = new HashMap<String, String>();
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}

	/**
	 * Asks for the first 100 entries (skip 0). The hash is gameId, roleId, the same t value and
	 * then md5key.
	 */
	public Response getOrderList(String paytype) {
		this.alertFlage = true;
		long time = System.currentTimeMillis();
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("getOrders.php");
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameid", RITAIPWRDPlatform.getInstance().getGameId(mContext));
		params.put("paytype", paytype);
		params.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId);
		params.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId);
		params.put("skip", "0");
		params.put("limit", "100");
		params.put("t",time+"");
		params.put("encrypt",this.md5(RITAIPWRDPlatform.getInstance().getGameId(mContext)+ZenriZaPwrdUserInfo.getIntantce().roleId+time+this.md5key));										
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}
	
	
	
	
	
	//Au
	
	public Response getAUURL(){
		// Empty POST with alerts on; accepts codes 0 and 100.
		this.alertFlage = true;
		StringBuilder urlDataBuff = new StringBuilder();
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("v1/getAuUrl.php");
		Map<String, String> params = new HashMap<String, String>();
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}
	
	
	
	/**
	 * Posts to the full URL given by the caller, not to the platform base. It does not set
	 * alertFlage, so the previous call decides whether failures alert.
	 */
	public Response getAnnouncement(String gameAppId,String deviceType,String pkName,String url){
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameAppId", gameAppId);
		params.put("deviceType", deviceType);
		params.put("packageName", pkName);
		params.put("skip","0");
		params.put("limit", "100");
		return getDataFromServer(url, params, true);
	}
	
	
	/**
	 * Unsigned. The context argument is not used, and alertFlage is left as the previous call set
	 * it.
	 */
	public Response messageFeedback(Context context,String roleid,String playerid,String messageId){
		StringBuilder urlDataBuff = new StringBuilder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("roleid", roleid);
		params.put("deviceType", "android");
		params.put("playerid", playerid);
		params.put("messageId", messageId);
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("messageFeedback");
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}
	
	/**
	 * Silent on failure. The hash is userid, the literal "line", the stored game token and md5key,
	 * matching the type field that is sent.
	 */
	public Response lineLogin(Context context,String userid,String name,String avatar){
		this.alertFlage = false;
		StringBuilder urlDataBuff = new StringBuilder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("type", "line");
		params.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);
		params.put("username", name);
		params.put("avatar", avatar);	
		params.put("encrypt",this.md5(userid+"line"+ZenriZaPwrdUserInfo.getIntantce().gameToken+this.md5key));										
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("v1/lineLoginAndroid.php");
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}
	
	
	/**
	 * The hash covers only userid and game token. The friends payload is sent as one URL-encoded
	 * string and is not signed.
	 */
	public Response upLoadLineFriendsList(Context context,String userid,String name,String friends){
		this.alertFlage = false;
		StringBuilder urlDataBuff = new StringBuilder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("playerid", ZenriZaPwrdUserInfo.getIntantce().playid);
		params.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);
		params.put("username", name);
		params.put("avatar", ZenriZaPwrdUserInfo.getIntantce().avatar);	
		params.put("statusMessage","");	
		params.put("friends",friends);
		params.put("encrypt",this.md5(userid+ZenriZaPwrdUserInfo.getIntantce().gameToken+this.md5key));										
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("v1/uploadFriendListAndroid.php");
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}
	
	
	
	/**
	 * Same fields and hash as upLoadLineFriendsList, posted to the played-list endpoint.
	 */
	public Response upLoadLineGameFriendsList(Context context,String userid,String name,String friends){
		this.alertFlage = false;
		StringBuilder urlDataBuff = new StringBuilder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);
		params.put("username", name);
		params.put("playerid",ZenriZaPwrdUserInfo.getIntantce().playid);
		params.put("avatar", ZenriZaPwrdUserInfo.getIntantce().avatar);	
		params.put("statusMessage","");	
		params.put("friends",friends);
		params.put("encrypt",this.md5(userid+ZenriZaPwrdUserInfo.getIntantce().gameToken+this.md5key));										
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("v1/uploadPlayedListAndroid.php");
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}
	
	
	
	
	/**
	 * Uses the stored uid rather than an argument for both userid and the hash.
	 */
	public Response getLineGameFriendsList(Context context){
		this.alertFlage = false;
		StringBuilder urlDataBuff = new StringBuilder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", ZenriZaPwrdUserInfo.getIntantce().uid);
		params.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);		
		params.put("encrypt",this.md5(ZenriZaPwrdUserInfo.getIntantce().uid+ZenriZaPwrdUserInfo.getIntantce().gameToken+this.md5key));		                                                     										
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("v1/getPlayedFriendListAndroid.php");
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}
	
	
	/**
	 * Mirrors getLineGameFriendsList for the un-played list endpoint.
	 */
	public Response getLineUnGameFriendsList(Context context){
		this.alertFlage = false;
		StringBuilder urlDataBuff = new StringBuilder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", ZenriZaPwrdUserInfo.getIntantce().uid);
		params.put("token",ZenriZaPwrdUserInfo.getIntantce().gameToken);		
		params.put("encrypt",this.md5(ZenriZaPwrdUserInfo.getIntantce().uid+ZenriZaPwrdUserInfo.getIntantce().gameToken+this.md5key));		                                                     										
		urlDataBuff.append(RITAIPWRDPlatform.getInstance().URL).append("v1/getUnPlayedFriendListAndroid.php");
		return getDataFromServer(urlDataBuff.toString(), params, true);
	}
	
	
	
	
	/**
	 * 计算字符串的MD5值，返回32位小写十六进制字符串
	 * 
	 * @param md5string
	 *            :需要计算的字符串
	 * @return
	 */
	private String md5(String md5string){

        // getBytes() uses the platform default charset, so non-ASCII input hashes according to
        // that encoding.
        byte[] source = md5string.getBytes();
        String s = null;
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'
        };
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            md.update(source);
            byte digest[] = md.digest();          
            // An MD5 digest is always 16 bytes, so 32 hex characters are filled, two per byte.
            char hexChars[] = new char[16 * 2];
            int k = 0;                              
            for (int i = 0; i < 16; i++) {         
                byte b = digest[i];              
                // The shift happens before the mask. For byte 0xA7 the value is sign-extended to
                // 0xFFFFFFA7, shifted to 0x0FFFFFFA and masked to 0xA, giving 'a'. The next line
                // masks 0x7, so the pair is "a7".
                hexChars[k++] = hexDigits[b >>> 4 & 0xf];  
                hexChars[k++] = hexDigits[b & 0xf];        
            }
            s = new String(hexChars);                                 
                                         
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if the digest fails; callers then concatenate it, so "encrypt" is sent as the
        // text "null".
        return s;
	}
	
	/**
	 * Returns the parsed Response for codes 0 and 3100, for code 100 when accept100 is true, and
	 * when the code field is absent. It returns null for any other code, for a non-200 HTTP status
	 * and for any exception. Dialogs appear only when alertFlage is true.
	 */
	private Response getDataFromServer(String urlString, Map params, boolean accept100) {
		Response response = null;
		LogUtil.debugLog("==========要请求的url====" + urlString);
		URL url;
		HttpURLConnection urlConn;
		try {
			// HashMap iteration order is unspecified, so parameter order in the body can vary
			// between runs. The hashes above do not depend on it.
			Iterator iter = params.entrySet().iterator();
			StringBuffer urlParams = new StringBuffer();
			int i = 0;
			while (iter.hasNext()) {
				// Inserts "&" before every entry except the first. For example, {a=1, b=x y}
				// becomes "a=1&b=x+y".
				if (i != 0) {
					urlParams.append("&");
				}
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				String value = (String) entry.getValue();
				// A null value is sent as the four-character text "null" instead of leaving the
				// entry out.
				if (value == null) {
					value = "null";
				}
				urlParams.append(key);
				urlParams.append("=");
				// Only values are URL-encoded; keys are appended as they are.
				urlParams.append(URLEncoder.encode(value, "UTF-8"));
				i++;
			}
			// 只记录参数名，避免令牌等敏感值进入日志
			LogUtil.debugLog("请求服务器时传入的参数params=>" + params.keySet());
			
			// Converted with the platform default charset; after encoding, the string holds only
			// ASCII characters.
			byte[] postData = urlParams.toString().getBytes();

			url = new URL(urlString);
			
			LogUtil.debugLog(urlString);
			
			urlConn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set; reading the reply uses the connection's default
			// read timeout.
			urlConn.setConnectTimeout(15 * 1000);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.setInstanceFollowRedirects(true);
			urlConn.setRequestProperty("accept", "*/*");
			urlConn.setRequestProperty("connection", "Keep-Alive");
			// 添加User-Agent
			urlConn.setRequestProperty("user-agent", String.format("%s (Android %s; %s Build/%s)", "ritaisdk", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.ID));
			
			urlConn.setRequestProperty("headerdata", HeaderUtil.getHeader(mContext));
			
			// Headers must all be set before connect; the body is written only after the
			// connection is open.
			urlConn.connect();
			DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
			dos.write(postData);
			dos.flush();
			dos.close();
			LogUtil.debugLog("Post请求结果的 状态码：" + urlConn.getResponseCode());
			// getResponseCode is called a second time here and reuses the status already read for
			// the log line above.
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				String line = "";
				String body = "";
				// readLine drops the line breaks, so a multi-line body is joined into one string.
				// This does not change how JSON is parsed.
				while ((line = br.readLine()) != null) {
					body += line;
				}
				br.close();
				LogUtil.debugLog("Post请求方式成功，返回数据如下：" + body);
				// Gson returns null for an empty body, so the getCode call below would throw, and
				// the catch block then handles it as a network failure.
				response = parseResponse(body);
				// A reply without a code field is returned as it is and skips every check below.
				if(response.getCode() == null){
					return response;
				}
				// A non-numeric code makes parseInt throw NumberFormatException, which also leads
				// to the catch block.
				if((accept100 && Integer.parseInt(response.getCode())==100)||Integer.parseInt(response.getCode())==0){
					return response;
				}
				else if(Integer.parseInt(response.getCode())==3100){
					if(response.getType() != null && !response.getType().equals("")){
						ZenriZaPwrdUserInfo.getIntantce().type = response.getType();
						ZenriZaPwrdNetWorkRoute.getInstance().setToken(response);
					}
					
				}else{
					// This branch covers every other code. It records the net-limit flag in
					// preferences before anything else, even when no alert follows.
					ZenrizaPwrdSharePreferencUtil.setNetLimit(mContext, true);
					if(response.getType() != null && !response.getType().equals("")){
						ZenriZaPwrdUserInfo.getIntantce().type = response.getType();
						ZenriZaPwrdNetWorkRoute.getInstance().setToken(response);
					}
					// netWorkError blocks until its dialog is dismissed, or returns at once for
					// codes it does not show a dialog for.
					if (this.alertFlage) {
						 netWorkError(Integer.parseInt(response.getCode()),response.getMessage());
					}
					return null;
				}
			} else {
				LogUtil.debugLog("--Post方式请求失败--");
				if (this.alertFlage) {
					// Prepares a Looper on this thread so the dialog can run here. If the thread
					// already has one, prepare throws, and the exception goes to the catch block
					// below.
					Looper.prepare();
					// Tells the registered receiver about the failure before the dialog shows,
					// using the fixed type value also used by the catch block.
					Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					intent.putExtra("type", 99999999);
					mContext.sendBroadcast(intent);
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_title")));
					builder.setPositiveButton(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_ok")), null);
					builder.setMessage(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "error_network")));
					// quitLooper ends the loop below when the dialog closes. Without it,
					// Looper.loop would never return and the request would hang.
					builder.setOnDismissListener(quitLooper);
					builder.show();
					Looper.loop();
				}
				return null;
			}
			// Reached only by the null-code and 3100 paths; the others return earlier.
			return response;
		} catch (Exception e) {
			// Any exception from building the body, the connection, parsing or netWorkError lands
			// here.
			LogUtil.debugLog(alertFlage+"Post方式请求失败=" + e);
			if (this.alertFlage) {
				// prepare is wrapped in try because the thread may already own a Looper, for
				// example after an earlier alert; the dialog is still built in that case.
				try {
					Looper.prepare();
				} catch (Exception e2) {
				}
				Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				intent.putExtra("type", 99999999);
				mContext.sendBroadcast(intent);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_title")));
				builder.setPositiveButton(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_ok")), null);
				builder.setMessage(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "error_network")));
				builder.setOnDismissListener(quitLooper);
				builder.show();
				try {
					// Blocks until quitLooper ends the loop when the dialog is dismissed; any
					// exception from the loop is ignored and null is returned.
					Looper.loop();
				} catch (Exception e2) {
				}
			}
			return null;
		}
	}

	/**
	 * Broadcasts the code and server message, then for known codes shows a dialog and blocks in
	 * Looper.loop until it is dismissed. Codes with no dialog quit the Looper first, so loop()
	 * returns at once.
	 */
	private void netWorkError(int type, String message) {
		Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
		intent.putExtra("type", type);
		intent.putExtra("message", message);
		mContext.sendBroadcast(intent);
		// prepare is not guarded here, so a thread that already has a Looper throws, and the
		// exception goes to the caller's catch block, which shows the general network alert.
		Looper.prepare();

		switch (type) {
		// 1000 other login
		case 1000:
			// MODE_MULTI_PROCESS is chosen on any SDK newer than FROYO, so other processes see the
			// flag; older devices fall back to MODE_PRIVATE.
			SharedPreferences sp = mContext.getSharedPreferences(
					"ZenriZaPwrdSdk",
					Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
							: Context.MODE_PRIVATE);
			LogUtil.debugLog("已经在其他设备上登陆过了");
			SharedPreferences.Editor e = sp.edit();
			e.putString("loginAgain", "yes");
			e.putString("loginAgainMessage", message);
			// commit writes synchronously, so the flag is stored before the Looper is quit and the
			// request returns.
			e.commit();
			// No dialog is shown for this code; quitting now makes the loop() call at the end of
			// the method return immediately.
			Looper.myLooper().quit();
			break;
		// 1100 no user naturename
		case 1100:
			// The positive button opens the user view; the negative button only dismisses, which
			// also ends the loop through quitLooper.
			AlertDialog.Builder alertBuilderNoUserNaturename = new AlertDialog.Builder(
					mContext);
			alertBuilderNoUserNaturename.setTitle(mContext.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_title")));
			alertBuilderNoUserNaturename.setPositiveButton(mContext
					.getResources().getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_ok")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RITAIPWRDPlatform.getInstance().showUser(mContext);
						}
					});
			alertBuilderNoUserNaturename.setNegativeButton(
					mContext.getResources().getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_cancel")), null);
			alertBuilderNoUserNaturename.setMessage(message);
			alertBuilderNoUserNaturename.setOnDismissListener(quitLooper);
			alertBuilderNoUserNaturename.show();
			break;
		// 1200 need login
		case 1200:
			// The positive button opens the login view; either button dismisses the dialog and so
			// releases the blocked request.
			AlertDialog.Builder alertBuilderNeedLogin = new AlertDialog.Builder(mContext);
			alertBuilderNeedLogin.setTitle(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_title")));
			alertBuilderNeedLogin.setPositiveButton(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_ok")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RITAIPWRDPlatform.getInstance().showLoginView(
									mContext);
						}
					});
			alertBuilderNeedLogin.setNegativeButton(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_cancel")), null);
			alertBuilderNeedLogin.setMessage(message);
			alertBuilderNeedLogin.setOnDismissListener(quitLooper);
			alertBuilderNeedLogin.show();
			break;
		// 1300 password
		case 1300:
			// Same behaviour as the 1100 dialog: the positive button opens the user view.
			AlertDialog.Builder alertBuilderPassword = new AlertDialog.Builder(mContext);
			alertBuilderPassword.setTitle(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_title")));
			alertBuilderPassword.setPositiveButton(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_ok")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RITAIPWRDPlatform.getInstance().showUser(mContext);
						}
					});
			alertBuilderPassword.setNegativeButton(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_cancel")), null);
			alertBuilderPassword.setMessage(message);
			alertBuilderPassword.setOnDismissListener(quitLooper);
			alertBuilderPassword.show();
			break;
		// Same dialog and action as 1200: the positive button opens the login view.
		case 1400:
			AlertDialog.Builder alertBuilderNeedBind = new AlertDialog.Builder(mContext);
			alertBuilderNeedBind.setTitle(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_title")));
			alertBuilderNeedBind.setPositiveButton(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_ok")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RITAIPWRDPlatform.getInstance().showLoginView(
									mContext);
						}
					});
			alertBuilderNeedBind.setNegativeButton(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_cancel")), null);
			alertBuilderNeedBind.setMessage(message);
			alertBuilderNeedBind.setOnDismissListener(quitLooper);
			alertBuilderNeedBind.show();
			break;
		// 1500 need bind
		case 1500:
			// The positive button opens the bind login view instead of the plain login view.
			AlertDialog.Builder alertBuilderBind = new AlertDialog.Builder(mContext);
			alertBuilderBind.setTitle(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_title")));
			alertBuilderBind.setPositiveButton(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_ok")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RITAIPWRDPlatform.getInstance().showBindLoginView(
									mContext);
						}
					});
			alertBuilderBind.setNegativeButton(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_cancel")), null);
			alertBuilderBind.setMessage(message);
			alertBuilderBind.setOnDismissListener(quitLooper);
			alertBuilderBind.show();
			break;
		// Shows only the server message; the positive button does nothing beyond dismissing.
		case 2000:
			AlertDialog.Builder alertBuilderShowMessage = new AlertDialog.Builder(mContext);
			alertBuilderShowMessage.setTitle(mContext
			.getResources()
			.getString(
					ZenriZaPwrdResourceUtil.getStringId(mContext,
							"alert_title")));
			alertBuilderShowMessage.setPositiveButton(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_ok")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			alertBuilderShowMessage.setMessage(message);
			alertBuilderShowMessage.setOnDismissListener(quitLooper);
			alertBuilderShowMessage.show();
			break;
			
		// 2002 只显示服务器返回的提示信息
		case 2002:
			// Behaves the same as code 2000, with a single button that only closes the dialog.
			AlertDialog.Builder alertBuilderShowBindMessage = new AlertDialog.Builder(mContext);
			alertBuilderShowBindMessage.setTitle(mContext
			.getResources()
			.getString(
					ZenriZaPwrdResourceUtil.getStringId(mContext,
							"alert_title")));
			alertBuilderShowBindMessage.setPositiveButton(mContext
					.getResources()
					.getString(
							ZenriZaPwrdResourceUtil.getStringId(mContext,
									"alert_ok")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			alertBuilderShowBindMessage.setMessage(message);
			alertBuilderShowBindMessage.setOnDismissListener(quitLooper);
			alertBuilderShowBindMessage.show();
			break;
			
		// default Do nothing
		default:
			// Other codes show nothing, so the Looper is quit before loop() to avoid blocking the
			// request thread.
			Looper.myLooper().quit();
			break;
		}
		// Runs this thread's message loop; it returns once quitLooper or one of the quit calls
		// above ends it.
		Looper.loop();
	}

	/**
	 * Pretty printing affects only serialization, so for parsing this behaves like a plain Gson.
	 * The result is null for an empty string.
	 */
	private Response parseResponse(String jsonString) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		return gson.fromJson(jsonString, Response.class);
	}

	/**
	 * Returns the language code of the context's current configuration locale, such as "en".
	 */
	private String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}

}
