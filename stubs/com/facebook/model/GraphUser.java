/**
 * Stand-in for the Facebook SDK 3 GraphUser: a Facebook user as the Graph API gives it
 * (id, name, birthday, gender, email).
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * No getBirthday here, unlike SDK 3.
 */
public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return getInnerJSONObject().optString("id", null);
	}

	public String getName() {
		return getInnerJSONObject().optString("name", null);
	}
}
