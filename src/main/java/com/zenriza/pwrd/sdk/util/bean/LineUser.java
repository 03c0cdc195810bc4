/*
 * Serializable bean of six fields, each with a getter and setter pair. Nothing is validated or
 * derived, so each getter returns exactly what its setter last stored. String fields are null and
 * gameFriend is 0 until they are set.
 */
package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

public class LineUser implements Serializable
{
	private String displayName;
	private String mid;
	private String pictureUrl;
	private String playerid;
	private String stautMessage;
	private int gameFriend;
	
	public String getDisplayName()
	{
		return displayName;
	}
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}
	public String getMid()
	{
		return mid;
	}
	public void setMid(String mid)
	{
		this.mid = mid;
	}
	public String getPictureUrl()
	{
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl)
	{
		this.pictureUrl = pictureUrl;
	}
	public String getPlayerid()
	{
		return playerid;
	}
	public void setPlayerid(String playerid)
	{
		this.playerid = playerid;
	}
	public String getStautMessage()
	{
		return stautMessage;
	}
	public void setStautMessage(String stautMessage)
	{
		this.stautMessage = stautMessage;
	}
	public int getGameFriend()
	{
		return gameFriend;
	}
	public void setGameFriend(int gameFriend)
	{
		this.gameFriend = gameFriend;
	}

}
