package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

/**
 * One announcement of the server's list: its title, start date and the page it links to.
 */
public class AnnouncementResponse implements Serializable {

	/**
	 * Gson fills these by field name, so renaming one drops that JSON key's value.
	 */
	private String title;
	private String start_date;
	private String a_url;

	public String getTitle() {
		return title;
	}
	public String getStart_date() {
		return start_date;
	}
	public String getA_url() {
		return a_url;
	}
}
