/*
 * Gathers the package name, version name, game id, device id and OS release into one map and
 * serializes it with Gson into a single JSON string. The game id comes from RITAIPWRDPlatform's
 * manifest lookup and the device id from ZenriZaPwrdNetWorkRoute.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the "headerdata" request header: the app's own facts as one JSON object, e.g.
 * {"package":"api.pwrd.main","version":"1.0","gameid":"2","deviceid":"...","os":"Android 15"}.
 */
public class HeaderUtil {

	public static String getHeader(Context context) {
		// LinkedHashMap keeps insertion order, so the JSON keys appear in the order they are put.
		Map<String, String> header = new LinkedHashMap<String, String>();
		header.put("package", context.getPackageName());
		header.put("version", getVersionName(context));
		header.put("gameid", RITAIPWRDPlatform.getInstance().getGameId(context));
		header.put("deviceid", ZenriZaPwrdNetWorkRoute.deviceid(context));
		header.put("os", "Android " + Build.VERSION.RELEASE);
		return new Gson().toJson(header);
	}

	private static String getVersionName(Context context) {
		try {
			// An unknown package gives an empty version instead of failing the whole header.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
