package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of LINE friends handed to ZenriZaPwrdInterfaceLineCallBack.success.
 */
public class LineUsers implements Serializable {

	/**
	 * setList stores the caller's list object itself, so later changes to that list show here.
	 */
	private List<LineUser> list;
	/**
	 * Zero based, as getLineFriends passes page.
	 */
	private int pageIndex;
	/** 1 when more pages follow, else 0. */
	private int ismore;

	public List<LineUser> getList() {
		return list;
	}
	public void setList(List<LineUser> list) {
		this.list = list;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getIsmore() {
		return ismore;
	}
	public void setIsmore(int ismore) {
		this.ismore = ismore;
	}
}
