/*
 * Stand-in for the Facebook sign-in SDK's com.facebook.SessionState (the real SDK is served by no
 * registry). Only the states the stand-in Session passes through.
 */
package com.facebook;

/**
 * Where a Session stands: created, opened, or closed.
 */
public enum SessionState {

	CREATED,
	CREATED_TOKEN_LOADED,
	/**
	 * The SDK also has OPENING and OPENED_TOKEN_UPDATED, which are absent here.
	 */
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
