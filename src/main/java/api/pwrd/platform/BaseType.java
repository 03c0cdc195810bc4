/*
 * Shared error codes and the account record that platform code fills from the SDK and hands back
 * to callers.
 */
package api.pwrd.platform;

public class BaseType {
	public static int	ERROR_CANCELED = 1;
	public static int	ERROR_FAILED = 2;

	public static class PlatformUserInfo {
		public String	userId;
		public int		credit = -1;		// 平台币，-1为无效值
		public int		platform = -1;		// 平台编号
		public String	nickName;
		public String	userName;
		public String	avatar;
		public String	email;
		public String	phone;
		public String	game;
		public String	token;

		/**
		 * Resets every field; credit becomes 0, not the -1 default, and strings become empty
		 * rather than null.
		 */
		public void Clear()
		{
			userId = "";
			credit = 0;
			platform = -1;
			nickName = "";
			userName = "";
			avatar = "";
			email = "";
			phone = "";
			game = "";
			token = "";
		}
	}
}
