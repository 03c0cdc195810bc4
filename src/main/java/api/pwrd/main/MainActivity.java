/*
 * Hosts the Unity player and offers static helpers for device info, package installs, logging,
 * photos, local notifications, sharing, and voice recording with speech recognition. A platform
 * object loaded by reflection in onCreate receives each lifecycle call, key press and activity
 * result. onCreate also stores the activity in the static context field that most helpers read, so
 * they rely on onCreate having run. A photo goes from TakePhoto through onActivityResult and
 * startPhotoZoom back to onActivityResult, which sends the file path through UnityMessenger.
 * Speech results reach Unity the same way from mRecognizerListener.
 */
package api.pwrd.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import api.pwrd.messenger.UnityMessenger;
import api.pwrd.platform.PlatformInterface;

import com.gametalk.voiceengine.RecordEventCallback;
import com.gametalk.voiceengine.VoiceManage;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {
	
	
	public UnityPlayer GetUnityPlayer()
	{
		return mUnityPlayer;
	}
	
	@Override		
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
		try
		{
			// The class is looked up by name at run time, so it must exist and have a public
			// no-argument constructor; any failure here is only logged.
			platform = (PlatformInterface)Class.forName("api.pwrd.platform.PlatformObject").newInstance();
			platform.Init();
		}
		catch(Exception e)
		{
			Log.v("Unity",e.toString());
		}
		Log.e("Unity", "Platform Is Inited!");
		
		
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		
		// 创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
	    mSpeech = SpeechRecognizer.createRecognizer(this, new InitListener(){
	       @Override
	    public void onInit(int code) {
		       Log.d("Unity", "SpeechRecognizer init() code = " + code);
	   }});
	    
	    // The static helpers below use this reference as their Context and activity.
	    context = this;
	}
	
	public void PrepareShareComponent()
	{

	}
	
	@Override
	protected void onStart()
    {
		super.onStart();
		platform.onStart();
		isPaused = false;
    }

	@Override
	protected void onRestart()
    {
		super.onRestart();
		platform.onRestart();
		isPaused = false;
    }
	
	@Override
	protected void onResume()
    {
		super.onResume();
		platform.onResume();
		isPaused = false;
    }
	
	@Override
	protected void onPause()
    {
		super.onPause();
		
		platform.onPause();
		
		isPaused = true;
    }
	
	@Override
	protected void onStop()
    {
		super.onStop();
		
		platform.onStop();
    }
	
	@Override
	protected void onDestroy()
    {
		super.onDestroy();
		
		platform.onDestroy();
    }
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Key presses reach the platform only while the activity is not paused, and they always go
		// on to the superclass.
		if(!isPaused)
		{
			platform.onKeyDown(keyCode,event);
		}
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cancelled results reach only the platform and the superclass.
		if (resultCode==Activity.RESULT_OK)
		{
			// A crop has finished, so FILE_NAME, the file URI string the crop wrote to, is sent to
			// Unity.
			if(requestCode==PHOTORESULT)UnityMessenger.SendMessage(UnityMessenger.MSG_TAKEPHOTO,FILE_NAME);
			// The camera saved its shot to FILE_NAME, so that file is cropped next.
			if(requestCode==PHOTOHRAPH) startPhotoZoom(Uri.parse(FILE_NAME));
			
		   // A gallery pick returns the chosen image URI in data, and that image is cropped next.
		   // Both crop paths come back here as PHOTORESULT.
		   if (data!=null && requestCode == PHOTOZOOM) { 
			   startPhotoZoom(data.getData());
		   } 
		}
		platform.onActivityResult(requestCode,resultCode,data);
		super.onActivityResult(requestCode, resultCode, data);
	} 
	/**
	 * Asks a crop screen for a square crop of the image at uri, scaled to 450 by 450 and written
	 * as JPEG to FILE_NAME instead of returned in the result intent. The result arrives in
	 * onActivityResult under PHOTORESULT.
	 */
	public void startPhotoZoom(Uri uri) 
	{ 
		Intent intent = new Intent("com.android.camera.action.CROP"); 
		intent.setDataAndType(uri, "image/*"); 
		intent.putExtra("crop", "true"); 	
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1); 
		intent.putExtra("outputX", 450); 
		intent.putExtra("outputY", 450); 
		intent.putExtra("output",Uri.parse(FILE_NAME)); 
		intent.putExtra("return-data", false); 
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		intent.putExtra("noFaceDetection", true); 
	    startActivityForResult(intent, PHOTORESULT); 
	} 
	
	public static PlatformInterface GetPlatformInterface()
	{
		return platform;
	}
	
	/**
	 * Creates the recorder only on the first call. is_speech counts only then, when it decides
	 * whether recorded buffers are also pushed into the speech recognizer; later calls return the
	 * same instance whatever is_speech is.
	 */
	public static VoiceManage GetVoiceManage(boolean is_speech)
	{
		if(voice==null)
		{
			voice = new VoiceManage();
			if(is_speech)
			{
				Log.v("Unity", "SetRecordEventCallBack");
				
				voice.SetRecordEventCallBack(
					new RecordEventCallback(){
						@Override
						public void RecordAudioData(byte[] buffer)
						{
							mSpeech.writeAudio(buffer, 0, buffer.length);	
						}
						
						
					}
				);
			}
			
		}
		return voice;
	}
	
	/**
	 * Returns false without touching the recognizer if GetVoiceManage has not run yet or the
	 * recorder fails to start. With is_speech, the previous transcript is cleared before listening
	 * begins.
	 */
	public static boolean StartVoice(boolean is_speech)
	{
		if(voice!=null && voice.Start())
		{
			if(is_speech && mSpeech!=null)
			{
				asr_string = "";
				mSpeech.setParameter("domain", "iat");
				mSpeech.setParameter("language", "zh_cn");
				mSpeech.setParameter("audio_source", "-1"); 
				mSpeech.setParameter("result_type", "plain");
				mSpeech.startListening(mRecognizerListener);
			}
			
			return true;
		}
		return false;
	}
	
	public static void StopVoice(boolean is_speech)
	{
		
		// Does nothing if the recorder was never created.
		if(voice!=null)
		{
			voice.Stop();
			if(is_speech && mSpeech!=null)
			{
				mSpeech.stopListening();
			}
		}
	}
	
	/**
	 * 是否存在SD卡
	 */
	public static boolean HasExternalSDCard() 
	{ 
		return Environment.getExternalStorageState().equals( 
				android.os.Environment.MEDIA_MOUNTED); 
	} 
	
	/** 
	 * 得到SDCard路径 
	 */ 
	public static String GetExternalCardPath() 
	{ 
		// When no card is mounted, this returns the four-character string "null", not a null
		// reference.
		return (HasExternalSDCard()) ? 
				Environment.getExternalStorageDirectory().toString() : "null";
	} 
	
	public static String GetDataPath()
	{
		return context.getFilesDir().getAbsolutePath();  
	}
	
	public static int GetNetworkMode()
	{
		   ConnectivityManager connectivity = (ConnectivityManager) context
                   .getSystemService(Context.CONNECTIVITY_SERVICE);
           if (connectivity != null) {
               NetworkInfo info = connectivity.getActiveNetworkInfo();
               if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                   // 2 = mobile, 1 = any other connection
                   return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
               }
           } 
           // Reached when there is no connectivity service or no connected active network.
           return 0;
	}
	
	/**
	 * Returns "Success" once the installer screen has been asked to open, not once the install is
	 * done. The other results are short error strings, checked in order: missing file, missing
	 * context, failed launch.
	 */
	public static String Install(String path)
	{
		Log.v("Unity","~~~~~~~~~~~~~~~~~Install "+path);
		   File file = new File(path);
		  
		   if (!file.exists()) {
			   return "File Not Found";
		   }
		   if(context==null)
		   {
			   return "context == null";
		   }
		        try {
		        	   Log.v("Unity","~~~~~~~~~~~~~~~~~Install...");
		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(intent);
		        } catch (Exception e) {
		            return "JavaException \"" + e.toString() + "\"";
		        }
		        Log.v("Unity","~~~~~~~~~~~~~~~~~Install Success~~~~~~~~~~~");
		        return "Success";
	
	}
	
	
	/**
	 * Clears the log buffer, waits half a second, then starts logging to filename. The open sits
	 * in finally, so it also runs when the sleep is interrupted, even though the catch returns.
	 */
	public static void InitLogSystem(String filename)
	{
	  LogHelper.ClearLog();
	  try {  
           Thread.sleep(500);  
           
       }catch (InterruptedException e) {  
              return ;  
       }  
       finally {  
    	   LogHelper.OpenLogSystem(filename);
       }  
	}
	
	public static String GetSystemModel()
	{
		return Build.MODEL;
	}
	
	public static String GetOSInfo()
	{
		return "SDK_INT"+android.os.Build.VERSION.SDK_INT +  "|" + android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Throws if the package manager cannot find this package's own info.
	 */
	public static String GetVersion() throws Exception
    {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;  
    }
	
	public static void ShowMemoryInfo()
	{

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
				.getRunningAppProcesses();
		// Matches every running process whose name contains the package name, so other processes
		// of this app are logged too.
		for (ActivityManager.RunningAppProcessInfo proc : procInfos) {
			if (proc.processName
					.indexOf(context.getPackageName()) != -1) {
				// Only one pid is passed, so the result holds a single entry at index 0.
				android.os.Debug.MemoryInfo[] mem = activityManager
						.getProcessMemoryInfo(new int[] { proc.pid });
				StringBuffer sb = new StringBuffer();
				sb.append(" proccess Name:").append(proc.processName);
				sb.append("n pid:").append(proc.pid);
				sb.append("n dalvikPrivateDirty:").append(
						mem[0].dalvikPrivateDirty);
				sb.append("n dalvikPss:").append(mem[0].dalvikPss);
				sb.append("n dalvikSharedDirty:").append(
						mem[0].dalvikSharedDirty);
				sb.append("n nativePrivateDirty:").append(
						mem[0].nativePrivateDirty);
				sb.append("n nativePss:").append(mem[0].nativePss);
				sb.append("n nativeSharedDirty:").append(
						mem[0].nativeSharedDirty);
				sb.append("n otherPrivateDirty:").append(
						mem[0].otherPrivateDirty);
				sb.append("n otherPss:").append(mem[0].otherPss);
				sb.append("n otherSharedDirty:").append(
						mem[0].otherSharedDirty);
				sb.append("n TotalPrivateDirty:").append(
						mem[0].getTotalPrivateDirty());
				sb.append("n TotalPss:").append(mem[0].getTotalPss());
				sb.append("n TotalSharedDirty:").append(
						mem[0].getTotalSharedDirty());
				Log.v("Unity",sb.toString());
			}
		}
	}
	
	
	/**
	 * Type 0 opens the camera with FILE_NAME as the output; any other value opens the image
	 * picker. Either way FILE_NAME is first reset to touch_head.jpg in a temp folder on external
	 * storage, and the result returns in onActivityResult.
	 */
	public static void TakePhoto(int type)
	{
		
	    String cameraPath = Environment.getExternalStorageDirectory()+"/temp";
		FILE_NAME = "file://" + cameraPath + "/touch_head.jpg";
		File file = new File(cameraPath);

		if (!file.exists())
		{
			file.mkdirs();// 创建文件夹       
		}
		
		if(type==0)
		{
			 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
	         intent.putExtra(MediaStore.EXTRA_OUTPUT,	
	        		 Uri.parse(FILE_NAME));
	         context.startActivityForResult(intent, PHOTOHRAPH);
		}
		else
		{
	        Intent intent = new Intent(Intent.ACTION_PICK,null); 
	        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
	        "image/*"); 
	        context.startActivityForResult(intent, PHOTOZOOM); 
		}
	}
	
	/**
	 * Schedules a daily alarm at the given minute of the day (hours*60+minutes) in Beijing time.
	 * Times that have already passed today are skipped rather than moved to tomorrow.
	 */
	public static void SendLocalNotification(
	        int id,
	        int triggerTimeMinuteOfDay, String title, 
	        String summary, String message)
	{
	    try
	    {
	        Time t = new Time("Asia/Shanghai");
	        t.setToNow(); // 取得系统时间。
	        
	        int now = t.hour*60+t.minute;   
            // A trigger equal to the current minute also counts as passed.
            if (now >= triggerTimeMinuteOfDay)
            {
                Log.i("Unity", "SkipAlarmNotification:" + id +", " + triggerTimeMinuteOfDay);
                return;
            }
            // For example, at 10:00:15 with a trigger of 630 (10:30), now is 600 and passedTime is
            // -30*60+15 = -1785. Subtracting -1785000 ms moves the time forward to 10:30:00.
            long passedTime = (now - triggerTimeMinuteOfDay)*60 + t.second;
            Calendar cal = Calendar.getInstance();
            long triggerAtMillis = System.currentTimeMillis();
            triggerAtMillis -= passedTime*1000;
            cal.setTimeInMillis(triggerAtMillis);
            Log.i("Unity", "SetAlarmNotification:" + id + ", " +cal + ", " + title + ", " + message);
            Activity uactivity = UnityPlayer.currentActivity;
            Intent intent = new Intent(uactivity, Alarm.class);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("summary", summary);
            intent.putExtra("id", id);
            // The id doubles as the request code. A later call with the same id updates the
            // extras, and setRepeating then replaces the earlier alarm instead of adding one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(uactivity,
                    id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) uactivity
                    .getSystemService(Context.ALARM_SERVICE);
            // Repeats daily at the same time; RTC_WAKEUP wakes the device to deliver the broadcast
            // to Alarm.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,triggerAtMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
	    }
	    catch (Throwable cause)
	    {
	        Log.e("Unity", "Cannot set alarm", cause);
	    }
	}
	
	/**
	 * Removes notifications this app has already shown; scheduled alarms stay and post again.
	 */
	public static void ClearLocalNotification()
	{
	    try
	    {
	        Log.i("Unity", "ClearLocalNotification");
	        NotificationManager nm = 
	                        (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	        nm.cancelAll();
	    }
	    catch (Throwable cause)
	    {
	        Log.e("Unity", "Cannot clear alarm", cause);
	    }
	}
	
	/**
	 * Clears shown notifications, then schedules each trigger time. titles, summarys and mes must
	 * be at least as long as triggerTimeMinuteOfDay, or an index exception is thrown partway
	 * through.
	 */
	public static void SendLocalNotification(
        String[] titles,
		String[] summarys, 
		String[] mes,
		int[] ids, 
		int[] triggerTimeMinuteOfDay)
	{
		ClearLocalNotification();
		// A null or empty array leaves only the clearing done.
		if(triggerTimeMinuteOfDay==null)return;
		if(triggerTimeMinuteOfDay.length<=0)return;
		
		for(int i  = 0;i<triggerTimeMinuteOfDay.length;i++)
		{
			SendLocalNotification(i,triggerTimeMinuteOfDay[i],titles[i],summarys[i],mes[i]);
		}
		
	}
	
	/**
	 * Needs context from onCreate; as a Toast, it must be called on a thread with a Looper, such
	 * as the UI thread.
	 */
	public static void MessageBox(String mes)
	{
		 Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
	}
	
	public static void Share(String content)
	{
		Intent intent=new Intent(Intent.ACTION_SEND); 
	    intent.setType("text/plain"); 
	    intent.putExtra(Intent.EXTRA_SUBJECT, "\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5f0f"); 
	    intent.putExtra(Intent.EXTRA_TEXT, content); 
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(Intent.createChooser(intent, context.getTitle())); 
	}

	
	/**
	 * Partial results are appended to asr_string, and when the last one arrives the whole
	 * transcript is sent to Unity on the UI thread. An error sends an empty string instead, so an
	 * empty message can mean failure.
	 */
	static RecognizerListener mRecognizerListener = new RecognizerListener()
  	{
    	 @Override
         public void onBeginOfSpeech() 
    	 {
    		 asr_string = "";
             Log.v("Unity", "SpeechRecognizer onBeginOfSpeech");
         }
    	 @Override
         public void onEndOfSpeech() 
    	 {
    		 Log.v("Unity", "SpeechRecognizer onEndOfSpeech");
         }
    	 @Override
         public void onEvent(int eventType, int arg1, int arg2, Bundle msg) 
    	 {
    		 Log.v("Unity", "SpeechRecognizer onEvent(" +
                              String.valueOf(eventType)+","+
    			              String.valueOf(arg1)+","+
    			              String.valueOf(arg2)+","+
    			              String.valueOf(msg)+")" );
    	 }
    	 
       
         @Override
         public void onVolumeChanged(int volume) 
    	 {   		
    		
         }
         
    	 @Override
         public void onError(SpeechError error) 
    	 {
    		 Log.v("Unity", "SpeechRecognizer onError(" +String.valueOf(error)+ ")" );
    	    UnityPlayer.currentActivity.runOnUiThread(  
    	            new Runnable() { 
    	                public void run() { 
    	                	UnityMessenger.SendMessage(UnityMessenger.MSG_SPEECHASR,"");
    	                } 
    	            }); 
         }

    	 @Override
         public void onResult( RecognizerResult results, boolean isLast) 
    	 {
            asr_string+=results.getResultString();
            if(isLast)
            {
            	Log.v("Unity", "SpeechRecognizer Result="+asr_string );
            	// Copied so that the Runnable sends this transcript even if asr_string is reset
            	// before it runs.
            	final String result = asr_string;
            	UnityPlayer.currentActivity.runOnUiThread(  
        	            new Runnable() { 
        	                public void run() { 
        	                	UnityMessenger.SendMessage(UnityMessenger.MSG_SPEECHASR,result);
        	                } 
        	            });
    	 	}
         }
     };
     
     static String Listener  = null;
     /**
      * Holds partial recognition results; StartVoice and onBeginOfSpeech reset it.
      */
     static String asr_string = "";
     public final static int NONE = 0;
     /**
      * Request codes for startActivityForResult, matched in onActivityResult.
      */
     public final static int PHOTOHRAPH = 20001;// 拍照
     public final static int PHOTOZOOM = 20002; // 缩放
     public final static int PHOTORESULT = 20003;// 结果
     public final static String DATA_URL = "/data/data/";
     /**
      * Null until TakePhoto runs; read when camera and crop results come back.
      */
     public static String FILE_NAME;
     
     
     static PlatformInterface platform;
     /**
      * True from onPause until the next onStart, onRestart or onResume; it decides whether key
      * presses are forwarded.
      */
     boolean isPaused = false;
     
     static VoiceManage voice;
     static SpeechRecognizer mSpeech;
     static MainActivity context = null;
}
