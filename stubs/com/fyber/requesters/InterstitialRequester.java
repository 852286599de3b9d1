/*
 * Stand-in for the Fyber ads SDK's com.fyber.requesters.InterstitialRequester (served by no
 * registry). No ad network is reached: every request reports that no ad is available.
 */
package com.fyber.requesters;

import android.content.Context;

import com.fyber.ads.AdFormat;

public class InterstitialRequester {

	private final RequestCallback callback;

	private InterstitialRequester(RequestCallback callback) {
		this.callback = callback;
	}

	public static InterstitialRequester create(RequestCallback callback) {
		return new InterstitialRequester(callback);
	}

	public void request(Context context) {
		if (callback != null) {
			// Answers at once inside request and never through onAdAvailable; the SDK answers
			// later, once the network replies.
			callback.onAdNotAvailable(AdFormat.INTERSTITIAL);
		}
	}
}
