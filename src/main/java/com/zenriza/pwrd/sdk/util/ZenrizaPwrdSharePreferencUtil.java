/*
 * Stores the SDK's per-app settings and session values in one private SharedPreferences file. The
 * file name is AppUtil.getPackageName(context) with PREFERENCES_NAME appended. The class holds no
 * state of its own. Every accessor reopens the file from the given Context, so any Context of the
 * same app sees the same values. Each value has a static getter and setter pair. Getters return a
 * fixed default when the key was never written, and setters write through commit() before
 * returning. Because the key strings are what is stored on disk, renaming one makes values saved
 * under the old key unreachable through these methods.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ZenrizaPwrdSharePreferencUtil 
{
	/**
	 * Suffix for the file name, e.g. a package name of "com.example.game" gives the file
	 * "com.example.gameshare".
	 */
	public static final String PREFERENCES_NAME = "share";
	/**
	 * Keys inside that file; each accessor pair below reads and writes exactly one of them.
	 */
	public static final String TIGER_USER_NAME = "tiger_user_name";
	public static final String REFRESH_TOKEN = "refreshtoken";
	public static final String PUB_KEY = "pubkey";
	public static final String FIRST_LOGIN = "first_login";
	public static final String AU_URL = "auurl";
	public static final String AVATAR = "avatar";
	public static final String FIRST_FAST = "first_fast";
	public static final String PAY_URL = "pay_url";
	public static final String LOCATION = "location";
	public static final String RECOVER_CODE = "recoverCode";
	public static final String MENU_STATE = "menu";
	public static final String ACTIVITY_STATE = "activity";
	public static final String AU_FBBIND = "au_fb_bind";
	public static final String NET_POST_LIMIT = "netpostLimit";
	public static final String UPLOAD_PICTRUE_URL="upload_pictrue_url";
	
	public static String getThridUrl(Context context)
	{
		// Reads the PAY_URL key and returns an empty string when nothing was saved.
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefs.getString(PAY_URL, "");
	}
	
	public static void setThridUrl(Context context, String pay_url)
	{
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit() writes synchronously, so the value is persisted when the method returns; its
		// boolean result is not checked.
		prefs.edit().putString(PAY_URL, pay_url).commit();
	}
	public static void setLocation(Context context, String location)
	{
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The value is logged before it is written.
		LogUtil.debugLog("location = "+location);
		prefs.edit().putString(LOCATION, location).commit();
	}
	public static String getLocation(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to "+86", so until setLocation is first called callers get that prefix rather
		// than an empty string.
		return prefs.getString(LOCATION, "+86");
	}
	
	public static String getTigerUserName(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Empty string when no name has been saved.
		return prefs.getString(TIGER_USER_NAME, "");
	}
	
	public static void savaTigerUserName(Context context, String tiger_user_name)
	{
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(TIGER_USER_NAME, tiger_user_name).commit();
	}
	
	public static boolean getNetLimit(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to true when setNetLimit has never been called.
		return prefs.getBoolean(NET_POST_LIMIT ,true);
	}
	
	public static void setNetLimit(Context context, boolean netPostLimit) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putBoolean(NET_POST_LIMIT, netPostLimit).commit();
	}
	
	public static String getRefreshToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// An empty string means no token has been stored; callers cannot tell that apart from a
		// stored empty token.
		return prefs.getString(REFRESH_TOKEN, "");
	}
	
	public static void savaRefreshToken(Context context, String refreshToken) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(REFRESH_TOKEN, refreshToken).commit();
	}
	
	public static String getPubKey(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Empty string when no key has been saved.
		return prefs.getString(PUB_KEY, "");
	}
	
	public static void savaPubKey(Context context, String publickey) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(PUB_KEY, publickey).commit();
	}
	
	public static boolean getFirstLogin(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports a first login until setFirstLogin(false) is
		// stored.
		return prefs.getBoolean(FIRST_LOGIN, true);
	}
	
	public static void setFirstLogin(Context context, boolean isFirstLogin) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putBoolean(FIRST_LOGIN, isFirstLogin).commit();
	}
	
	public static String getAuURl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Empty string when no URL has been saved.
		return prefs.getString(AU_URL, "");
	}
	
	public static void savaAuUrl(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(AU_URL, url).commit();
	}
	
	public static String getAvatar(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Empty string when no avatar has been saved.
		return prefs.getString(AVATAR, "");
	}
	public static void savaAvatar(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(AVATAR, url).commit();
	}
	
	public static boolean getFirstFast(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to true like FIRST_LOGIN, until setFirstFast(false) is stored.
		return prefs.getBoolean(FIRST_FAST, true);
	}
	
	public static void setFirstFast(Context context, boolean first_fast)
	{
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putBoolean(FIRST_FAST, first_fast).commit();
	}
	
	/**
	 * 是否显示悬浮菜单
	 * @param context
	 * @param state
	 */
	public static void savaMenuState(Context context, boolean state) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putBoolean(MENU_STATE, state).commit();
	}
	
	public static boolean getMenuState(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to false when savaMenuState has never been called.
		return prefs.getBoolean(MENU_STATE, false);
	}
	
	/**
	 * 是否有活动
	 * @param context
	 * @param state
	 */
	public static void savaActivityState(Context context, boolean state) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putBoolean(ACTIVITY_STATE, state).commit();
	}
	
	public static boolean getActivityState(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to false when savaActivityState has never been called.
		return prefs.getBoolean(ACTIVITY_STATE, false);
	}
	
	public static void savaRecoverCode(Context context, String code) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(RECOVER_CODE, code).commit();
	}
	
	public static String getRecoverCode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Empty string when no code has been saved.
		return prefs.getString(RECOVER_CODE, "");
	}
	
	public static void savaAuFBBind(Context context, String info) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(AU_FBBIND, info).commit();
	}
	
	public static String getAuFBBind(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Empty string when nothing has been saved under AU_FBBIND.
		return prefs.getString(AU_FBBIND, "");
	}
	 
	/**
	 * 上传图片地址
	 * @param context
	 * @return
	 */
	public static String getUpLoapPictrueUrl(Context context)
	{
		
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Empty string when no upload URL has been saved.
		return prefs.getString(UPLOAD_PICTRUE_URL, "");
	}
	
	public static void savaUpLoapPictrueUrl(Context context, String info) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(UPLOAD_PICTRUE_URL, info).commit();
	}
	

	
}
