/**
 * Stand-in for the Google Play billing helper's Inventory: the purchases the user owns.
 */
package com.zenriza.pwrd.sdk.util.pay;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

	private final ArrayList<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = new ArrayList<Purchase>(purchases);
	}

	/** The owned purchases, as an ArrayList. */
	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases);
	}
}
