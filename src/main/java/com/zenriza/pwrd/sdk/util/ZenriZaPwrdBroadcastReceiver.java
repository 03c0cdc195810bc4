/*
 * Receives the platform's typed broadcasts and turns them into calls on whichever of the three
 * public callback fields are set. Login types 10000 and 10004 run accessSuccess, which checks the
 * shared user info and shows a welcome toast, after a one-time dialog for "ge" users; it
 * rebroadcasts 10001 on failure and 10011 on success. Pay types 10009, 10010 and 10013 map to
 * paySuccess, payError and payCancel. Any other type, including the 10001 and 10011 it sends
 * itself, falls through every branch.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.regex.Matcher;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;

public class ZenriZaPwrdBroadcastReceiver extends BroadcastReceiver{
	private SharedPreferences sharedPreferences;
	/**
	 * These fields are set from outside and may be null; each call checks each field, so none,
	 * some or all of them may be notified.
	 */
	public ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceCallBack zenriZaPwrdInterfaceCallBack;
	public ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack zenriZaPwrdLoginCallBack;
	public ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack zenriZaPwrdPayCallBack;
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Runs for every broadcast, whatever its type.
		ZenrizaPwrdSharePreferencUtil.setNetLimit(context,true);
		LogUtil.debugLog("login su");
		// A missing type extra reads as 0 and matches no branch.
		int type = intent.getIntExtra("type", 0);
		if (type == 10000) {
			LogUtil.debugLog("login LOGIN_SUCCESS");
			accessSuccess(context);
		}else if(type==10004){
			accessSuccess(context);
			RITAIPWRDPlatform.getInstance().showUser(context);

		}else if(type==10009){
			if(zenriZaPwrdPayCallBack!=null){
				zenriZaPwrdPayCallBack.paySuccess();
			}
			if(zenriZaPwrdInterfaceCallBack!=null){
				zenriZaPwrdInterfaceCallBack.paySuccess();
			}
		}else if(type==10010){
			if(zenriZaPwrdPayCallBack!=null){
				zenriZaPwrdPayCallBack.payError();
			}
			if(zenriZaPwrdInterfaceCallBack!=null){
				zenriZaPwrdInterfaceCallBack.payError();
			}

		}else if(type==10013){
			if(zenriZaPwrdPayCallBack!=null){
				zenriZaPwrdPayCallBack.payCancel();
			}
			if(zenriZaPwrdInterfaceCallBack!=null){
				zenriZaPwrdInterfaceCallBack.payError();
			}
		}

	}

	/**
	 * Judges login success only by a non-empty playid in the shared ZenriZaPwrdUserInfo; an empty
	 * one means failure, with a 10001 broadcast and fastLoginFail.
	 */
	public void accessSuccess(final Context context) {
		if (ZenrizaPwrdSharePreferencUtil.getFirstLogin(context)) {
			ZenrizaPwrdSharePreferencUtil.setFirstLogin(context, false);
		}
		ZenrizaPwrdSharePreferencUtil.setNetLimit(context,true);
		if (ZenriZaPwrdUserInfo.getIntantce().playid.length() == 0) {
			LogUtil.debugLog("login error");
			Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
			intent.putExtra("type", 10001);
			context.sendBroadcast(intent);

			if(zenriZaPwrdInterfaceCallBack!=null){
				zenriZaPwrdInterfaceCallBack.fastLoginFail();
			}
			if(zenriZaPwrdLoginCallBack!=null){
				zenriZaPwrdLoginCallBack.fastLoginFail();
			}
		} else {
			// The "first_ge" flag defaults to true, so a "ge" user sees the warning dialog only on
			// the first login on this install; commit writes false synchronously before the dialog
			// appears.
			sharedPreferences=context.getSharedPreferences("login", Context.MODE_PRIVATE);
			if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")&&sharedPreferences.getBoolean("first_ge", true)) {
				LogUtil.debugLog("login ge");
				sharedPreferences.edit().putBoolean("first_ge", false).commit();
				// On this path, success is reported only when the user taps OK; until then there
				// is no callback and no 10011 broadcast.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(context,
								"alert_title")));
				builder.setPositiveButton(context.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(context, "alert_ok")),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String alertString = context
										.getResources()
										.getString(
												ZenriZaPwrdResourceUtil
														.getStringId(
																context,
																"welcome_gesture"));
								// quoteReplacement keeps a "$" or backslash in the username
								// literal; a name like "a$1" would otherwise be read by
								// replaceFirst as a group reference.
								alertString = alertString
										.replaceFirst(
												"%@",
												Matcher.quoteReplacement(ZenriZaPwrdUserInfo
														.getIntantce()
														.username));
								Toast.makeText(context,
										alertString,
										Toast.LENGTH_SHORT)
										.show();
								Intent intent = new Intent(
										RITAIPWRDPlatform
												.getInstance().LOGN_BROAD_RECEIVER_NAME);
								intent.putExtra("type", 10011);
								context.sendBroadcast(intent);
								if(zenriZaPwrdInterfaceCallBack!=null){
									zenriZaPwrdInterfaceCallBack.fastLoginSuccess();
								}
								if(zenriZaPwrdLoginCallBack!=null){
									zenriZaPwrdLoginCallBack.fastLoginSuccess();
								}
							}
						});
				builder.setMessage(context.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(context,
								"gesture_waring")));
				builder.show();
			}else{
				LogUtil.debugLog("login other");
				String alertString = context
						.getResources()
						.getString(
								ZenriZaPwrdResourceUtil
										.getStringId(
												context,
												"welcome_gesture"));

				// All three branches put the username into the first "%@" in the same way; the
				// "au" branch also logs the values.
				if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {
					alertString = alertString
							.replaceFirst(
									"%@",
									Matcher.quoteReplacement(ZenriZaPwrdUserInfo
											.getIntantce()
											.username));
				} else if(ZenriZaPwrdUserInfo.getIntantce().type.equals("au")){
					LogUtil
					.debugLog(" ZenriZaPwrdUserInfo.getIntantce().username ="+ ZenriZaPwrdUserInfo.getIntantce().username);
					LogUtil.debugLog("alertString ="+alertString);
					alertString = alertString.replaceFirst("%@",Matcher.quoteReplacement(ZenriZaPwrdUserInfo.getIntantce().username));
				}else {
					alertString = alertString
							.replaceFirst(
									"%@",
									Matcher.quoteReplacement(ZenriZaPwrdUserInfo
											.getIntantce().username));
				}
				Toast.makeText(context,
						alertString,
						Toast.LENGTH_SHORT).show();
				// Here the callbacks run before the 10011 broadcast, the reverse of the order on
				// the dialog path.
				if(zenriZaPwrdInterfaceCallBack!=null){
					zenriZaPwrdInterfaceCallBack.fastLoginSuccess();
				}
				if(zenriZaPwrdLoginCallBack!=null){
					zenriZaPwrdLoginCallBack.fastLoginSuccess();
				}
				Intent intent = new Intent(
						RITAIPWRDPlatform
								.getInstance().LOGN_BROAD_RECEIVER_NAME);
				intent.putExtra("type", 10011);
				context.sendBroadcast(intent);
			}
		}
	}

}
