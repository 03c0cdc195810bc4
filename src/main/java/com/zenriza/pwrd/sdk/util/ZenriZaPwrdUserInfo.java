/*
 * Holds the signed-in user's account, token and role data in one lazily created shared instance;
 * other SDK code reads fields such as playid, type and username from it directly.
 */
package com.zenriza.pwrd.sdk.util;

public class ZenriZaPwrdUserInfo {
	public static ZenriZaPwrdUserInfo userInfo = null;

	public ZenriZaPwrdUserInfo() {

	}

	public String auid;

	public String auToken = "";

	public String refreshToken = "";

	public String email;

	public String fbBirthday = "";

	public String faceBookUserId = "";

	public String sex;

	public String avatar;

	public String fbActivityId;

	public String stautMessage;

	public boolean isShowError = true;

	public String gameToken = "";

	public boolean onlyNetPost = true;

	public String mobile;

	public String auUserId;

	public String username = "";

	public String playid = "";

	public String type = "";

	public String uid = "";

	public String roleId;

	public String roleName;

	public String serverId;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static ZenriZaPwrdUserInfo getIntantce() {
		if (userInfo == null) {
			userInfo = new ZenriZaPwrdUserInfo();
		}
		return userInfo;
	}

	/**
	 * Reads the static instance rather than this, so getIntantce must have run first. Logged in
	 * means type is not "none" and playid parses to a positive int: "42" gives true, "0" or ""
	 * gives false, and a non-numeric playid makes parseInt throw.
	 */
	public boolean isLogin() {
		if (userInfo.type.equals("none")) {
			return false;
		}
		if (userInfo.playid == null) {
			return false;
		}
		if (userInfo.playid.length() > 0
				&& Integer.parseInt(userInfo.playid) > 0) {
			return true;
		} else {
			return false;
		}
	}
}
