/*
 * Serializable holder for a user id and two lists of PlayerBean, set and read through plain
 * accessors. The lists are stored and returned as the same references, and each field is null
 * until its setter is called.
 */
package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;
import java.util.List;

public class DataResult implements Serializable{

	private List<PlayerBean> locationList;
	private List<PlayerBean> playerList;
	private String userId;
	
	public List<PlayerBean> getLocationList() {
		return locationList;
	}
	public void setLocationList(List<PlayerBean> locationList) {
		this.locationList = locationList;
	}
	
	public List<PlayerBean> getPlayerList() {
		return playerList;
	}
	public void setPlayerList(List<PlayerBean> playerList) {
		this.playerList = playerList;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
