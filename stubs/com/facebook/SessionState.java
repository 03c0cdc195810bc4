/**
 * Stand-in for the Facebook SDK 3 SessionState: where a Session is in its life.
 */
package com.facebook;

/**
 * SDK 3 also has CREATED_TOKEN_LOADED, OPENING and OPENED_TOKEN_UPDATED.
 */
public enum SessionState {
	CREATED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
