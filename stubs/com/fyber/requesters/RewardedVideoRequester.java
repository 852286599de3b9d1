/*
 * Stand-in for the Fyber ads SDK's com.fyber.requesters.RewardedVideoRequester (served by no
 * registry). No ad network is reached: every request reports that no video is available.
 */
package com.fyber.requesters;

import android.content.Context;

import com.fyber.ads.AdFormat;

public class RewardedVideoRequester {

	private final RequestCallback callback;

	private RewardedVideoRequester(RequestCallback callback) {
		this.callback = callback;
	}

	public static RewardedVideoRequester create(RequestCallback callback) {
		return new RewardedVideoRequester(callback);
	}

	public void request(Context context) {
		if (callback != null) {
			// Answers at once inside request and never through onAdAvailable; the SDK answers
			// later, once the network replies.
			callback.onAdNotAvailable(AdFormat.REWARDED_VIDEO);
		}
	}
}
