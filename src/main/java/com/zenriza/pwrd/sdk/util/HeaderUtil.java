package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the "headerdata" request header: the app's own facts as one JSON object, e.g.
 * {"package":"api.pwrd.main","version":"1.0","gameid":"2","deviceid":"...","os":"Android 15"}.
 */
public class HeaderUtil {

	public static String getHeader(Context context) {
		Map<String, String> header = new LinkedHashMap<String, String>();
		header.put("package", context.getPackageName());
		header.put("version", getVersionName(context));
		header.put("gameid", getGameId(context));
		header.put("deviceid", ZenriZaPwrdNetWorkRoute.deviceid(context));
		header.put("os", "Android " + Build.VERSION.RELEASE);
		return new Gson().toJson(header);
	}

	private static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The manifest meta-data ZENRIZA_PWRD_GAME_ID, as text.
	 */
	private static String getGameId(Context context) {
		try {
			return String.valueOf(context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.get("ZENRIZA_PWRD_GAME_ID"));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
