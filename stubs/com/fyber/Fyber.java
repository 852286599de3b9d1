/*
 * Stand-in for the Fyber ads SDK's com.fyber.Fyber (served by no registry). Starting it reaches
 * no ad network; the stand-in requesters report that no ad is available.
 */
package com.fyber;

import android.app.Activity;

public class Fyber {

	private Fyber() {
	}

	public static Fyber with(String appId, Activity activity) {
		return new Fyber();
	}

	public Fyber withSecurityToken(String securityToken) {
		return this;
	}

	/**
	 * Nothing to start: there is no ad network behind the stand-in.
	 */
	public void start() {
	}
}
