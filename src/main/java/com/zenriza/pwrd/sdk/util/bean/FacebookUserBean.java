package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

/**
 * The Facebook Graph user's profile fields, read by Gson from the "me" answer.
 */
public class FacebookUserBean implements Serializable {

	/**
	 * A field the answer leaves out stays null.
	 */
	private String birthday;
	private String gender;
	private String email;

	public String getBirthday() {
		return birthday;
	}
	public String getGender() {
		return gender;
	}
	public String getEmail() {
		return email;
	}
}
