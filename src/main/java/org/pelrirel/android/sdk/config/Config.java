/*
 * Serializable holder for the values ConfigRequest reads from the config server; the int fields
 * use -1 and the strings null to mean the server gave no value.
 */
package org.pelrirel.android.sdk.config;

import java.io.Serializable;

/**
 * The remote configuration of the application, as read from the config server's JSON.
 */
public class Config implements Serializable {

	/**
	 * A fixed id lets a serialized Config be read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * URL that the tracker posts its events to.
	 */
	private String statsURL;

	/**
	 * URL of the current promotion, or null when there is none.
	 */
	private String promotionUrl;

	/**
	 * Number of sessions before the first "rate us" prompt, -1 when not set.
	 */
	private int rateStart = -1;

	/**
	 * Number of sessions between two "rate us" prompts, -1 when not set.
	 */
	private int rateInterval = -1;

	public String getStatsURL() {
		return statsURL;
	}

	public void setStatsURL(String statsURL) {
		this.statsURL = statsURL;
	}

	public String getPromotionUrl() {
		return promotionUrl;
	}

	public void setPromotionUrl(String promotionUrl) {
		this.promotionUrl = promotionUrl;
	}

	public int getRateStart() {
		return rateStart;
	}

	public void setRateStart(int rateStart) {
		// No range check: any int, including 0 or a negative one, is stored as given.
		this.rateStart = rateStart;
	}

	public int getRateInterval() {
		return rateInterval;
	}

	public void setRateInterval(int rateInterval) {
		this.rateInterval = rateInterval;
	}
}
