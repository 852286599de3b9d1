/*
 * Static factory for the package-private implementation; every call returns a new instance with
 * its own dialog and pending-result state.
 */
package org.pelrirel.android.sdk.feedback;

import android.app.Activity;
import android.content.Context;

/**
 * Creates the feedback service.
 */
public final class FeedbackServiceFactory {

	private FeedbackServiceFactory() {
	}

	public static FeedbackService<Activity> getFeedbackService(Context context) {
		return new FeedbackServiceAndroidImpl(context);
	}
}
