/*
 * Stand-in for the Fyber ads SDK's com.fyber.ads.AdFormat (served by no registry): the kinds of
 * ad a requester asks for.
 */
package com.fyber.ads;

import android.content.Intent;

public enum AdFormat {

	/**
	 * The SDK also has formats such as BANNER and OFFER_WALL, which are absent here.
	 */
	INTERSTITIAL,
	REWARDED_VIDEO;

	public static final String EXTRA_AD_FORMAT = "AD_FORMAT";

	/**
	 * The format an ad's intent was made for; null for an intent no requester made.
	 */
	public static AdFormat fromIntent(Intent intent) {
		Object format = intent.getSerializableExtra(EXTRA_AD_FORMAT);
		return format instanceof AdFormat ? (AdFormat) format : null;
	}
}
