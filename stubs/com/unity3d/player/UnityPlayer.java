/**
 * Stand-in for the Unity engine's UnityPlayer: the view the game draws in, the activity the
 * engine runs in, and the way Java sends messages to the game's objects. There is no engine here,
 * so each message is written to the log (tag "Unity") and to System.out as the engine would
 * receive it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Has none of Unity's pause, resume or quit calls.
 */
public class UnityPlayer extends FrameLayout {

	/** The activity the game runs in; set by UnityPlayerActivity.onCreate. */
	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
	}

	/** The view that shows the game: the player itself. */
	public View getView() {
		return this;
	}

	/**
	 * Delivers msg to method of the game object named obj. Logged as
	 * "UnitySendMessage obj.method: msg" (tag "Unity") and printed as
	 * "UnitySendMessage(obj, method, msg)".
	 */
	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i("Unity", "UnitySendMessage " + obj + "." + method + ": " + msg);
		System.out.println("UnitySendMessage(" + obj + ", " + method + ", " + msg + ")");
	}
}
