/*
 * Handles GCM push callbacks from the base service. For a receive intent it reads the message text
 * and the showType, playerid, messageId and roleid extras. Each non-empty message becomes a
 * status-bar notification; tapping it opens ZenrizaPwrdPushActionActivity with those ids. When
 * showType is "1", the text is also shown at once in ZenrizaPwrdPushDialogView. After the
 * notification is posted, the ids are reported through ZenriZaPwrdNetWorkRoute.messageFeedback. On
 * unregistration the server is told only if GCMRegistrar records the device as registered there.
 * The small and big notification layouts are filled by two helpers with the same four views, and
 * the remaining callbacks only log.
 */
package com.zenriza.pwrd.sdk.util.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.zenriza.pwrd.sdk.util.AppUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdPushActionActivity;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdPushDialogView;

import java.util.Date;

public class GCMIntentService extends GCMBaseIntentService
{
	private final static String STATUS_BAR_COVER_CLICK_ACTION = "nitify_onclick";

	public GCMIntentService()
	{
		super("YOUR_GCM_SENDER_ID");
		LogUtil.debugLog("*******GCMIntentService*****************");
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		LogUtil.debugLog("Device registered: regId = " + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		LogUtil.debugLog("Device unregistered");
		// Forwards the unregistration to the server only when GCMRegistrar marks the device as
		// registered on the server; otherwise it just logs.
		if (GCMRegistrar.isRegisteredOnServer(context))
		{
			ZenriZaPwrdNetWorkRoute.getInstance().unregisterPush(context, registrationId);
		} else
		{
			LogUtil.debugLog("Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		LogUtil.debugLog("Received message");
		// message starts as null, so a non-receive action or any exception in the block below
		// leaves it null and nothing is shown.
		String message  = null;
		String showType = "";
		String playerId = "";
		String messageId = "";
		String roleid = "";
		try
		{
			String action = intent.getAction();
			LogUtil.debugLog("Received message action=" + action);
			LogUtil.debugLog("Received message context=" + context);
			// An intent without an action makes action.equals throw; the catch below logs it and
			// message stays null.
			if (action.equals("com.google.android.c2dm.intent.RECEIVE"))
			{
				LogUtil.debugLog("intent >>>>>1=" + intent);
				LogUtil.debugLog("package name >>>>>1=" + context.getPackageName());
				LogUtil.debugLog("Received message >>>>>1=" + ZenriZaPwrdResourceUtil.getStringId(context, "push_key"));
				LogUtil.debugLog("Received message >>>>>2=" + getString(ZenriZaPwrdResourceUtil.getStringId(context, "push_key")));
				// The extra key is not fixed: it is the text of the string resource named
				// "push_key", looked up by name, so the app's resources must define it.
				message = intent.getStringExtra(getString(ZenriZaPwrdResourceUtil.getStringId(context, "push_key")));
				
				// getStringExtra returns null for a missing extra, so these can become null
				// despite their "" initial values; that is why showType is null-checked below.
				showType = intent.getStringExtra("showType");
				playerId = intent.getStringExtra("playerid");
				messageId = intent.getStringExtra("messageId");
				roleid = intent.getStringExtra("roleid");
				
				LogUtil.debugLog("Received message " + message);
				LogUtil.debugLog("Received messageid >>>>>=" + intent.getStringExtra("messageId"));
				LogUtil.debugLog("Received playerId >>>>>=" + intent.getStringExtra("playerid"));
				LogUtil.debugLog("Received roleid >>>>>=" + roleid);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.debugLog("Received message error=" + e.getMessage());
		}

		LogUtil.debugLog("Received message >=" + message);
		LogUtil.debugLog("Received showType >=" + showType);
		// An absent or empty message ends here, with no dialog, no notification and no feedback
		// call.
		if (message != null && message.length() > 0)
		{
			// Showing the dialog is in addition to the notification, not instead of it.
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service
			// context.
			if (showType != null && showType.equals("1"))
			{
				//直接显示不跳转
				Intent showIntent = new Intent(context, ZenrizaPwrdPushDialogView.class);
				showIntent.putExtra("text", message);
				showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(showIntent);
			} 

			generateNotification(context, message, playerId, messageId, roleid);
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		LogUtil.debugLog("Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId)
	{
		LogUtil.debugLog("Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		// log message
		LogUtil.debugLog("Received recoverable error: " + errorId);
		// Whether to retry is left to the base class; this override only adds the log line.
		return super.onRecoverableError(context, errorId);
	}

	@SuppressLint("NewApi")
	private static void generateNotification(Context context, String message, String playerId, String messageId, String roleId)
	{
		LogUtil.debugLog("---message---->" + message);

		int icon = AppUtil.getAppIconId(context);
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The message text doubles as the ticker text shown when the notification arrives.
		Notification notification = new Notification(icon, message, when);

		String title = AppUtil.getAppName(context);
		try
		{
			
			Intent notificationIntent = new Intent(context, ZenrizaPwrdPushActionActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity instead of
			// stacking another copy.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			notificationIntent.putExtra("roleid", roleId);
			notificationIntent.putExtra("playerId", playerId);
			notificationIntent.putExtra("messageId", messageId);
			
			// The request code is the day of the month (1 to 31). Messages on the same day share a
			// request code, and FLAG_UPDATE_CURRENT gives the shared PendingIntent this message's
			// extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context,new Date().getDate(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Sets the standard content and the tap intent. The content view is replaced by the
			// custom layout below, but contentIntent stays as the tap action.
			notification.setLatestEventInfo(context, title, message, contentIntent);
			
			// Tapping the notification dismisses it, and DEFAULT_SOUND enables only the default
			// sound, not default vibration or lights.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			
			notification.contentView = getRemoteView(context, message, when);
			// bigContentView exists only from API 16 (Jelly Bean), so older devices get only the
			// small layout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification.bigContentView = getBigRemoteView(context, message, when);
			}
			
			// The fixed id 0 makes each new push replace the previous notification rather than
			// adding another.
			notificationManager.notify(0, notification);
			
			// Feedback is sent only after notify succeeds. Any exception earlier in this block
			// skips it and is only logged.
			ZenriZaPwrdNetWorkRoute.getInstance().messageFeedback(context, roleId, playerId, messageId);
		} catch (Exception e)
		{
			LogUtil.debugLog("---error---->" + e);
		}

	}

	//设备推送消息标题title，内容，时间
	private static RemoteViews getRemoteView(Context context, String message, long when) {
		
		// The layout and view ids are resolved by name at runtime, so layout
		// "zenriza_notification" must contain views named date, title, text and image.
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_notification"));
		Date date = new Date(when);
		// Shows the clock time for a message from today, otherwise the date, each in the device's
		// locale format; e.g. an earlier day shows only the date.
		String time = DateUtils.isToday(when) ? DateFormat.getTimeFormat(context).format(date) :
											    DateFormat.getDateFormat(context).format(date);
		remoteView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "date"), time);
		remoteView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "title"), AppUtil.getAppName(context));
		remoteView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "text"), message);
		remoteView.setImageViewResource(ZenriZaPwrdResourceUtil.getId(context, "image"), AppUtil.getAppIconId(context));

		return remoteView;
	}

	/**
	 * 通知栏，大布局
	 * @param context
	 * @param message
	 * @param when
	 */
	private static RemoteViews getBigRemoteView(Context context, String message, long when) {
		Date date = new Date(when);
		String time = DateUtils.isToday(when) ? DateFormat.getTimeFormat(context).format(date) :
			DateFormat.getDateFormat(context).format(date);
		// Same fields as the small view, but in the layout "zenriza_big_notification", which must
		// define the same four view names.
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_big_notification"));
		remoteView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "date"), time);
		remoteView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "title"), AppUtil.getAppName(context));
		remoteView.setTextViewText(ZenriZaPwrdResourceUtil.getId(context, "text"), message);
		remoteView.setImageViewResource(ZenriZaPwrdResourceUtil.getId(context, "image"), AppUtil.getAppIconId(context));

		return remoteView;
	}

	@Override
	public void onDestroy() {
		// Only delegates to the base class; no cleanup of its own.
		super.onDestroy();
	}

}
