/**
 * Stand-in for the Facebook SDK 3 Response: the answer to a Graph API request.
 */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * SDK 3 also gives getError; this stub has none.
 */
public class Response {

	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	/** The object answered, or null when the request failed. */
	public GraphObject getGraphObject() {
		return graphObject;
	}
}
