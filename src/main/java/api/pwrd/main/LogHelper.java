/*
 * Wraps the logcat command: one call empties the log buffer, and another starts one background
 * logcat process that writes to a file.
 */
package api.pwrd.main;

import android.util.Log;

import java.io.IOException;

class  LogHelper 
  {  
    /**
     * While this is non-null, later OpenLogSystem calls do nothing, even when they pass another
     * file name.
     */
    public  static Process mLogcatProcess = null ;  
          
          
          //清空logcat缓冲区  
     public  static  void  ClearLog(){  
          try  {  
            Process  proces = Runtime.getRuntime().exec( "logcat -c" );  
            // Blocks until the clear finishes; any failure is ignored.
            proces.waitFor();  
             Log.v("Unity", "The Log System Is Cleared !");  
         }  catch  (IOException | InterruptedException e) {}  
       }  
          
          //打开日志系统  
     public  static  void  OpenLogSystem(String file){  
            if (mLogcatProcess == null)  
            {  
                  try  {  
                     mLogcatProcess = Runtime.getRuntime().exec( "logcat -f " +  file);  
                     Log.v("Unity", "The Log System Is Inited to " + file  + " !" );  
                     
                 }  
                 catch  (IOException e)  {  
                       // Left null so that a later call can try again.
                       mLogcatProcess  = null ;  
                 }  
            }  
          
       }  
  }
