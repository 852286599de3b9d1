/*
 * Stand-in for the Fyber ads SDK's com.fyber.requesters.RequestCallback (served by no registry):
 * told whether an ad was found.
 */
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {

	/**
	 * intent shows the ad when started.
	 */
	void onAdAvailable(Intent intent);

	/**
	 * The SDK's callback also has onRequestError, which is absent here.
	 */
	void onAdNotAvailable(AdFormat adFormat);
}
