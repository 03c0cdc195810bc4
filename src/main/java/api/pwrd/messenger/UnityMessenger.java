/*
 * Forwards native events to Unity: game objects register by name, and SendMessage joins its string
 * arguments with a control character and delivers "id:payload" to the SystemMessageHandler method
 * of every registered object. The MSG_ constants supply the ids and the RET_ strings the usual
 * result values.
 */
package api.pwrd.messenger;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class UnityMessenger {
	public  static int MSG_PLATFORM_LOGIN						= 1;
	public  static int MSG_PLATFORM_LOGOUT					= 2;
	public  static int MSG_PLATFORM_BACKTOGAME				= 11;
	public  static int MSG_PLATFORM_EXIT						= 12;
	public  static int MSG_PLATFORM_PAYORDER					= 21;
	public  static int MSG_PLATFORM_RECEIPT					= 22;
	public  static int MSG_PLATFORM_FETCH_FIRENDLIST			= 23;
	public  static int MSG_PLATFORM_SEND_MESSAGE_RESULT		= 24;
	public  static int MSG_PLATFORM_FETCH_PLAYED_FIRENDLIST	= 25;
	public  static int MSG_TAKEPHOTO							= 101;
	public  static int MSG_BACK_PRESSED						= 102;
	public  static int MSG_SPEECHASR							= 103;
	public  static String RET_TRUE							= "ture";
	public  static String RET_FALSE							= "false";
	
	/**
	 * Registered Unity object names, kept in call order; a name added twice receives every message
	 * twice.
	 */
	static ArrayList<String>	Listeners	= new ArrayList<String>();
	static char 				Delemeter	= 1;

	//---------------------------------------------------------------------------------------------
	public static void AddMessageCenter(String listener)
	{
		Listeners.add(listener);
	}

	//---------------------------------------------------------------------------------------------
	public static void SendMessage(int msgId, String... args)
	{
		String data = "";
		for (int idx = 0, loops = args.length; idx < loops; idx++) {
			if (idx == 0) {
				data = args[idx];
			}
			else {
				data = data + Delemeter + args[idx];
			}
		}
		
		//发送消息
		for (int idx = 0, loops = Listeners.size(); idx < loops; idx++) {
			UnityPlayer.UnitySendMessage(Listeners.get(idx), "SystemMessageHandler", msgId + ":" + data);
		}
	}
}
