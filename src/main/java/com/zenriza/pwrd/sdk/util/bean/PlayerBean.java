package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

/**
 * A player slot of the role pages, also used for a location entry (its num is the calling code).
 */
public class PlayerBean implements Serializable {

	private String playername;
	/**
	 * Text, shown with a "+" in front by SelectionLocalAdapter.
	 */
	private String num;
	/** The index in the whole list, set by PlayerPagerAdapter. */
	private int position;

	public String getPlayername() {
		return playername;
	}
	public String getNum() {
		return num;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
