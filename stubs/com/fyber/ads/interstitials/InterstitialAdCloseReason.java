/*
 * Stand-in for the Fyber ads SDK's com.fyber.ads.interstitials.InterstitialAdCloseReason (served
 * by no registry): why a shown interstitial closed.
 */
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason {

	/**
	 * The SDK's other close reasons are absent here.
	 */
	ReasonError
}
