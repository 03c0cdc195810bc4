/*
 * Hosts a floating DotView for as long as the service runs and lets other code drive it through
 * broadcasts instead of a binding. onCreate builds the view and registers one receiver, and
 * onDestroy unregisters it. Each handled action calls a DotView method and then copies dot.isShow
 * into the static show flag. Other classes in the package can read that flag for the last known
 * state without holding a reference to the service.
 */
package com.zenriza.pwrd.sdk.view;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zenriza.pwrd.sdk.util.AppUtil;

/**
	Service holding the floating DotView and switching it through broadcasts.
*/
public class TopFloatService extends Service implements  View.OnClickListener, View.OnKeyListener{

	private DotBroadcastReceiver receiver;
	private DotView dot;
	private boolean ismoving = false;
	/**
	 * Static and package-private, so it outlives any one instance and is readable across the
	 * package. It is written only after the receiver has acted on the dot.
	 */
	static boolean show = false;

	@Override
	public void onCreate() {
		super.onCreate();
		createView();
	}

	/**
	 * Creates the DotView and registers the receiver for its visibility actions.
	 */
	private void createView(){
		// Actions are the package name followed directly by "zenriza.dotViewVisibility_*", with no
		// separator, so senders must build them the same way.
		dot = new DotView(TopFloatService.this);
		receiver = new DotBroadcastReceiver();
		IntentFilter goneFilter = new IntentFilter(AppUtil.getPackageName(this) + "zenriza.dotViewVisibility_gone");
		IntentFilter visibleFilter = new IntentFilter(AppUtil.getPackageName(this) + "zenriza.dotViewVisibility_visible");
		IntentFilter closeFilter = new IntentFilter(AppUtil.getPackageName(this) + "zenriza.dotViewVisibility_close");
		IntentFilter openFilter = new IntentFilter(AppUtil.getPackageName(this) + "zenriza.dotViewVisibility_open");
		// The same receiver object is registered under four separate filters. The single
		// unregisterReceiver call in onDestroy removes all of its registrations at once.
		registerReceiver(receiver, goneFilter);
		registerReceiver(receiver, visibleFilter);
		registerReceiver(receiver, closeFilter);
		registerReceiver(receiver, openFilter);
		Log.e("tag", " createView ");
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes binding unsupported, so the service only works when it is started.
		return null;
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		Log.e("tag", " onTaskRemoved ");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in createView; after this no further broadcasts reach the
		// destroyed dot.
		unregisterReceiver(receiver);
	}


	private class DotBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The expected action is rebuilt on each broadcast from the receiving context's
			// package name plus the fixed suffix, so it must match exactly what createView
			// registered.
			if (intent.getAction().equals(AppUtil.getPackageName(context) + "zenriza.dotViewVisibility_gone")) {
				Log.e("tag", " DOT_ACTION_GONE ");
				dot.hideDot();
				// The gone action hides the center part as well as the dot, while visible only
				// shows the dot.
				dot.hideCenter();
				show = dot.isShow;
			} else if (intent.getAction().equals(AppUtil.getPackageName(context) + "zenriza.dotViewVisibility_visible")) {
				Log.e("tag", " DOT_ACTION_VISIBLE ");
				dot.showDot();
				show = dot.isShow;
			} else if (intent.getAction().equals(AppUtil.getPackageName(context) + "zenriza.dotViewVisibility_close")) {
				Log.e("tag", " DOT_ACTION_CLOSE ");
				dot.closeView();
				show = dot.isShow;
			} else if (intent.getAction().equals(AppUtil.getPackageName(context) + "zenriza.dotViewVisibility_open")) {
				Log.e("tag", " DOT_ACTION_OPEN ");
				dot.openView();
				show = dot.isShow;
			} else if (intent.getAction().equals(AppUtil.getPackageName(context) + "zenriza.dotViewVisibility_back_close")) {
				// Closes only when the dot reports it is showing, so a repeated broadcast leaves
				// show unchanged.
				if (dot.isShow()) {
					dot.closeView();
					show = dot.isShow;
				}
			}
			
		}
	}
	
	
}
