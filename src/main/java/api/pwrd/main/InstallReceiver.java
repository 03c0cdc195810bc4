package api.pwrd.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Runs on a package broadcast: it removes the downloaded package file once this package is
 * installed, and starts this package's MainActivity.
 */
public class InstallReceiver extends BroadcastReceiver  {  

	@Override   
	public void onReceive(Context context, Intent intent)    { 
		
		// The downloaded package file is deleted once this package is installed, whether or not
		// the launch below succeeds.
		File file = new File(Environment.getExternalStorageDirectory(), "Touck.apk"); 
		if (file.exists() && ("package:" + context.getPackageName()).equals(intent.getDataString())) { 
			file.delete(); 
		}
		
		try {  
			// The data string has the form "package:<name>". Dropping its first 8 characters
			// leaves the bare package name. A missing data string throws and ends up in the catch
			// below.
			String packageName = intent.getDataString().substring(8); 
			Log.d("PWRD", packageName);  
			// CONTEXT_INCLUDE_CODE lets the activity class be resolved against that package's
			// code.
			Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE); 
			Intent mainIntent = new Intent(); 
			mainIntent.setClass(packageContext, MainActivity.class);        
			mainIntent.setAction(Intent.ACTION_MAIN);        
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);        
			// A receiver has no task of its own, so the launch needs a new task.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			packageContext.startActivity(mainIntent);    }    
		   catch (Exception e) {        
			Log.d("PWRD", e.toString());    
			                } 
	}
}
