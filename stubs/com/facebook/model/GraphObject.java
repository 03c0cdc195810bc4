/**
 * Stand-in for the Facebook SDK 3 GraphObject: an object of the Graph API, held as its JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * An interface in SDK 3; a class here.
 */
public class GraphObject {

	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
