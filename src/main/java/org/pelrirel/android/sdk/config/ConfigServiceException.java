/*
 * Checked exception that onConfigLoadingFailed receives; it carries a FailureType next to the
 * usual message and cause, so callers can react to each kind of failure.
 */
package org.pelrirel.android.sdk.config;

/**
 * Failure to load the config, with the kind of failure.
 */
public class ConfigServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum FailureType {
		NETWORK, PARSE, SERVER, TIMEOUT
	}

	private final FailureType failureType;

	public ConfigServiceException(FailureType failureType, String message, Throwable cause) {
		super(message, cause);
		// The constructor does not check this value, so it may be null.
		this.failureType = failureType;
	}

	/**
	 * @return the kind of failure, or null when it is none of the known ones.
	 */
	public FailureType getFailureType() {
		return failureType;
	}
}
