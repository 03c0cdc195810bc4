/*
 * Shows a full-screen popup holding the app's "splash" drawable over the Unity player view and
 * removes it after a set time. StartDelay posts a task that builds a SplashScreen after the delay;
 * the constructor builds the black layout with the stretched image, shows it and posts its own
 * dismissal after life milliseconds. No instance is kept once the constructor returns.
 */
package api.pwrd.platform;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import api.pwrd.main.MainActivity;

import com.unity3d.player.UnityPlayer;

public class SplashScreen
{
	/**
	 * Activity used to build views in CreateContentView; the constructor sets it before that call.
	 */
	Activity		context;
	
	//---------------------------------------------------------------------------------------------
	private SplashScreen(Activity activity, final int life)
	{
		Log.i("Unity", "SplashScreen.SplashScreen --> Begin, life:" + life);
		context = activity;
		
		View contentview = CreateContentView();
		// The dismissal runs on this thread's Looper, the same thread StartDelay was called from.
		Handler handler = new Handler();

		// The last argument makes the popup focusable, so it takes touch and key input while
		// shown.
		final PopupWindow window = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		Log.i("Unity", "SplashScreen.SplashScreen --> popupwindow created");
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
		// life毫秒后自动销毁popup
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				Log.i("Unity", "SplashScreen.exitrunnable.run --> Begin");
                // The check skips dismissing a window that is already gone.
                if (window.isShowing())
                {  
                    window.dismiss();  
                }
			}
		}, life);
		
		// popup它
		Log.i("Unity", "SplashScreen.SplashScreen --> popupwindow preshow");
		// Assumes the current activity is MainActivity; any other activity fails the cast.
		window.showAtLocation(((MainActivity)UnityPlayer.currentActivity).GetUnityPlayer().getView(), Gravity.NO_GRAVITY, 0, 0);
		Log.i("Unity", "SplashScreen.SplashScreen --> popupwindow showed");
	}
	
	//---------------------------------------------------------------------------------------------
	View CreateContentView()
	{
		Log.i("Unity", "SplashScreen.CreateContentView --> Begin");
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(Color.BLACK);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Log.i("Unity", "SplashScreen.CreateContentView --> linearlayout is inited");
		
		ImageView img = new ImageView(context);
		String packagename = UnityPlayer.currentActivity.getPackageName();
		// getIdentifier returns 0 when no drawable named "splash" exists, and getDrawable then
		// throws.
		int resourceId = UnityPlayer.currentActivity.getResources().getIdentifier("splash", "drawable", UnityPlayer.currentActivity.getPackageName()); 
		Log.i("Unity", "SplashScreen.CreateContentView --> getIdentifier package name:" + packagename + " returned " + resourceId);
		img.setImageDrawable(UnityPlayer.currentActivity.getResources().getDrawable(resourceId));
		img.setAdjustViewBounds(true);
		img.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		img.setScaleType(ImageView.ScaleType.FIT_XY);		
		layout.addView(img);
	
		Log.i("Unity", "SplashScreen.CreateContentView --> End");
		return layout;
	}
	
	//---------------------------------------------------------------------------------------------
	public static void StartDelay(int millisecond, final int life)
	{
		Log.i("Unity", "SplashScreen.StartDelay --> Begin, millisecond:" + millisecond + ", life:" + life);
		// new Handler() needs a Looper on the calling thread, such as the main thread, or it
		// throws; the splash is then created on that thread after millisecond ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				Log.i("Unity", "SplashScreen.StartDelay --> runnable Begin, life:" + life);
				new SplashScreen(UnityPlayer.currentActivity, life);
			}
		}, millisecond);
	}
}
