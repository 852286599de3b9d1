/*
 * Stand-in for the in-app billing com.android.vending.billing.IabResult (served by no registry):
 * the outcome of a billing call.
 */
package com.android.vending.billing;

/**
 * The library's IabResult also has getResponse and getMessage, which this stub lacks.
 */
public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
