package org.pelrirel.android.sdk.feedback;

/**
 * Lets the user send a written feedback to the maker.
 * 
 * @param <T>
 *            the screen type the dialog is shown over.
 */
public interface FeedbackService<T> {

	/**
	 * Shows the feedback dialog.
	 * 
	 * @param activity
	 *            the screen to show it over.
	 * @param layoutId
	 *            the dialog's layout, holding the views feedback_dialog_email and
	 *            feedback_dialog_message (EditTexts), feedback_dialog_send and
	 *            feedback_dialog_cancel (Buttons).
	 * @param styleId
	 *            the dialog's theme.
	 */
	void showDialog(T activity, int layoutId, int styleId);

	/**
	 * To be called from the screen's onResume.
	 */
	void onResume();

	/**
	 * To be called from the screen's onPause.
	 */
	void onPause();
}
