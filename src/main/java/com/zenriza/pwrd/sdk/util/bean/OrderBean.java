package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

/**
 * One order of the server's order list.
 */
public class OrderBean implements Serializable {

	/**
	 * No setters; Gson fills every field from the order list JSON.
	 */
	private String orderid;
	private String productid;
	/** The price as text, shown as it is. */
	private String money;
	/** Epoch milliseconds. */
	private long createTime;
	/** "0" placed, "1" paid but not delivered, "2" touch, "3" finished (OrderListAdapter's layouts). */
	private String showType;

	public String getOrderid() {
		return orderid;
	}
	public String getProductid() {
		return productid;
	}
	public String getMoney() {
		return money;
	}
	public long getCreateTime() {
		return createTime;
	}
	public String getShowType() {
		return showType;
	}
}
