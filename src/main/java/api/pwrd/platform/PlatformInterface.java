/*
 * Base class for a login and payment platform bridge. Its public account, login, logout, guest,
 * home, forum, init and payment calls each forward to a protected abstract Do* hook that a
 * subclass must supply, while GetExtString forwards to an overridable hook that returns an empty
 * string. Role, friend-list, exit and Activity lifecycle methods are empty defaults that a
 * subclass overrides only as needed. The class keeps no state of its own.
 */
package api.pwrd.platform;

import android.content.Intent;
import android.view.KeyEvent;

public abstract class PlatformInterface {
	/**
	 * Values GetLoginStatus can return: -1 not logged in, 0 guest, 1 fully logged in.
	 */
	public static int		LOGIN_STATE_NOTLOGIN = -1;	// 未登录
	public static int		LOGIN_STATE_GUEST = 0;		// 游客
	public static int		LOGIN_STATE_LOGIN = 1;		// 已登录
	
	//---------------------------------------------------------------------------------------------
	// 得到平台账户基本信息
	public BaseType.PlatformUserInfo GetUserAccount()
	{
		// Returns whatever the subclass hands back; PlatformObject returns its own live record, so
		// callers see later logins and clears without calling again.
		return (DoGetUserAccount());
	}

	//---------------------------------------------------------------------------------------------
	// 得到当前登录状态，具体见LOGIN_STATE_*
	public int GetLoginStatus()
	{
		return (DoGetLoginStatus());
	}

	//---------------------------------------------------------------------------------------------
	// 请求登录
	public void Login()
	{
		// In PlatformObject the outcome arrives later as an MSG_PLATFORM_LOGIN message, and the
		// first call on an instance starts no login at all.
		DoLogin();
	}

	//---------------------------------------------------------------------------------------------
	// 请求注销
	public void Logout()
	{
		// In PlatformObject this only asks the SDK to log out; the account record is left as is
		// and no message is sent.
		DoLogout();
	}

	//---------------------------------------------------------------------------------------------
	// 检测是否是游客，如果是游客在登录或切换角色是会需要进行注册或登录
	public void CheckGuestAccount()
	{
		DoCheckGuestAccount();
	}

	//---------------------------------------------------------------------------------------------
	// 进入平台账户首页
	public void EnterAccountHome()
	{
		// PlatformObject maps this to a logout rather than opening a page.
		DoEnterAccountHome();
	}

	//---------------------------------------------------------------------------------------------
	// 进入平台论坛
	public void EnterAccountForum()
	{
		DoEnterAccountForum();
	}

	//---------------------------------------------------------------------------------------------
	// 初始化平台
	public void Init()
	{
		// In PlatformObject this sets up the SDK access token and schedules a splash screen.
		DoInit();
	}

	//---------------------------------------------------------------------------------------------
	// 为指定角色充值
	public void PayOrder(long orderId, long zoneguid, long money, String info)
	{
		// Arguments pass through unchanged; PlatformObject sends orderId and zoneguid to the SDK
		// as "orderId_zoneguid" and reports the result as MSG_PLATFORM_PAYORDER.
		DoPayOrder(orderId, zoneguid, money, info);
	}

	//---------------------------------------------------------------------------------------------
	// 为指定角色设置信息
	public void CreateRole(long roleguid, String rolename, long zoneguid,  String zonename, long roleflags)
	{
	}

	//---------------------------------------------------------------------------------------------
	// 为指定角色设置信息
	public void SetRoleInfo(long roleguid, String rolename, int rolerace,  long zoneguid, String zonename, long roleflags)
	{
	}

	//---------------------------------------------------------------------------------------------
	// 为指定角色等级升级
	public void SetRoleLevel(long roleguid, String rolename, int levelto)
	{
	}

	//---------------------------------------------------------------------------------------------
	// 为指定角色等级升级
	public void RoleLevelUp(long roleguid, String rolename, int levelto, long zoneguid, String zonename, long roleflags)
	{
	}

	//---------------------------------------------------------------------------------------------
	// 获得平台特定信息
	public String GetExtString()
	{
		// Yields an empty string unless a subclass overrides DoGetExtString; PlatformObject does
		// not.
		return DoGetExtString();
	}
	
	//---------------------------------------------------------------------------------------------
	// 退出时
	public boolean OnExit()
    {
        // Returns false unless overridden; PlatformObject keeps this default.
        return false;
    }
	
	//---------------------------------------------------------------------------------------------
	// 退出游戏
	public void OnExited()
	{
	}
	
	//---------------------------------------------------------------------------------------------
	// 各个消息
	public void onStart()
	{
	}
	/**
	 * These lifecycle hooks, like onStart above, do nothing here; PlatformObject overrides
	 * onResume, onPause, onStop, onDestroy and onActivityResult to forward them to the SDK.
	 */
	public void onRestart() 
	{
	}
	public void onResume() 
	{
	}
	public void onPause() 
	{
	}
	public void onStop() 
	{
	}
	public void onDestroy()
	{
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	public void onKeyDown(int keyCode, KeyEvent event)
	{
		
	}
	public void onUserLeaveHint()
	{
		
	}

	//---------------------------------------------------------------------------------------------
	// 获取平台好友列表
	public void FetchPlatformFriendList(int pageindex, int counter)
	{
	}

	//---------------------------------------------------------------------------------------------
	// 获取已在本游戏玩的平台好友
	public void GetPlatformPlayedFriendList()
	{
	}

	//---------------------------------------------------------------------------------------------
	// 向指定好友发送消息
	public void SendMessageToPlatformFriend(String userid,String content)
	{
	}

	//---------------------------------------------------------------------------------------------
	protected String DoGetExtString()
	{
		// Not abstract, so subclasses without extra platform data need not implement it.
		return "";
	}
	
	//---------------------------------------------------------------------------------------------
	// 初始化平台
	protected abstract void DoInit();
	
	//---------------------------------------------------------------------------------------------
	// 得到平台账户基本信息
	protected abstract BaseType.PlatformUserInfo DoGetUserAccount();

	//---------------------------------------------------------------------------------------------
	// 得到当前登录状态，具体见LOGIN_STATE_*
	protected abstract int DoGetLoginStatus();

	//---------------------------------------------------------------------------------------------
	// 注销
	protected abstract void DoLogout();

	//---------------------------------------------------------------------------------------------
	// 登录
	protected abstract void DoLogin();

	//---------------------------------------------------------------------------------------------
	// 检测是否是游客，如果是游客在登录或切换角色是会需要进行注册或登录
	protected abstract void DoCheckGuestAccount();

	//---------------------------------------------------------------------------------------------
	// 进入平台账户首页
	protected abstract void DoEnterAccountHome();

	//---------------------------------------------------------------------------------------------
	// 进入平台论坛
	protected abstract void DoEnterAccountForum();

	//---------------------------------------------------------------------------------------------
	// 为指定账户充值
	protected abstract void DoPayOrder(long orderId, long zoneguid, long money, String info);
}
