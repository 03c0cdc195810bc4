/*
 * Builds and posts a notification when a broadcast arrives, reading its id, title, summary and
 * message from the intent extras. Tapping it opens MainActivity, and it clears itself once tapped.
 */
package api.pwrd.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Alarm extends BroadcastReceiver
{
	 @Override
	    public void onReceive(Context context, Intent intent) 
	    {
		 	Log.i("Unity", "Receive Notification " + intent);
	        // A missing id extra falls back to 0, so such notifications replace one another.
	        int id = intent.getIntExtra("id", 0);
	        String title = intent.getStringExtra("title");
	        String summary = intent.getStringExtra("summary");
	        String message = intent.getStringExtra("message");
	         
	        NotificationManager nm = 
	            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
           
            Notification notification = new Notification(R.drawable.app_icon, summary, 
                System.currentTimeMillis());
            
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setClass(context, MainActivity.class);          
	        mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
	         
	        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one launch
	        // PendingIntent; mainIntent carries no extras, so each one opens the same screen.
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        notification.setLatestEventInfo(context, title, message, contentIntent);
	        notification.number=1;
	        // Plain assignment keeps only the default sound and drops default vibration or lights.
	        notification.defaults=Notification.DEFAULT_SOUND;
	        notification.flags=Notification.FLAG_AUTO_CANCEL;
	        nm.notify(id, notification);
	        
	        Log.i("Unity", "Push Notification " + id);
	    }
}
