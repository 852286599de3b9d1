/*
 * Stand-in for the Facebook sign-in SDK's com.facebook.Response (the real SDK is served by no
 * registry). The answer to a stand-in Request; it carries nothing the callers read.
 */
package com.facebook;

public class Response {

	Response() {
	}
}
