/**
 * Stand-in for the Unity engine's UnityPlayerActivity: the activity the game runs in. It makes
 * the UnityPlayer its content and records itself as UnityPlayer.currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Forwards no lifecycle calls, unlike Unity's.
 */
public class UnityPlayerActivity extends Activity {

	/** The game's view, the activity's content. */
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}
}
