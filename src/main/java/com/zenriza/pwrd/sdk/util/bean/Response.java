package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The SDK server's answer, read by Gson: each field name is the JSON key. Every call reads the
 * fields its path returns; the others stay null (false for the two switches).
 */
public class Response implements Serializable {

	/**
	 * Text, so compare it with equals, e.g. "1000".equals(code), not as a number.
	 */
	private String code;
	private String message;
	private String type;
	private String token;
	/** Seconds, as numeric text. */
	private String expires_in;
	private String playerid;
	private String uid;
	private String name;
	private String auid;
	private String avatar;
	private String mobile;
	/** The Facebook user id of the account. */
	private String fbId;
	/** The Facebook activity id from getConfig. */
	private String fbid;
	private String email;
	private String birthday;
	private String sex;
	private String userid;
	private String url;
	private String getAnnouncementList;
	private String uploadUrl;
	private String key;
	private boolean menuState_open;
	private boolean activityState_open;
	/**
	 * A nested answer of the same shape, read by the same rules.
	 */
	private Response versionData;
	private String version;
	/**
	 * This list travels in an Intent with the Response, so AnnouncementResponse must stay
	 * Serializable.
	 */
	private List<AnnouncementResponse> announcements;
	private List<OrderBean> orders;
	/** The signed-in LINE user's friends who also play. */
	private List<LineUser> friends;

	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public String getType() {
		return type;
	}
	public String getToken() {
		return token;
	}
	public String getExpires_in() {
		return expires_in;
	}
	public String getPlayerid() {
		return playerid;
	}
	public String getUid() {
		return uid;
	}
	public String getName() {
		return name;
	}
	public String getAuid() {
		return auid;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getMobile() {
		return mobile;
	}
	public String getFbId() {
		return fbId;
	}
	public String getFbid() {
		return fbid;
	}
	public String getEmail() {
		return email;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getSex() {
		return sex;
	}
	public String getUserid() {
		return userid;
	}
	public String getUrl() {
		return url;
	}
	public String getGetAnnouncementList() {
		return getAnnouncementList;
	}
	public String getUploadUrl() {
		return uploadUrl;
	}
	public String getKey() {
		return key;
	}
	public boolean isMenuState_open() {
		return menuState_open;
	}
	public boolean isActivityState_open() {
		return activityState_open;
	}
	public Response getVersionData() {
		return versionData;
	}
	public String getVersion() {
		return version;
	}
	public List<AnnouncementResponse> getAnnouncements() {
		return announcements;
	}
	public List<OrderBean> getOrders() {
		return orders;
	}
	public List<LineUser> getFriends() {
		return friends;
	}
}
