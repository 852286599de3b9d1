package org.dravanex.android.tutorial;

/**
 * Single-method callback letting a tutorial popup or arrow report dismissal.
 */
public interface OnTutorialDialogDismissListener {

	/**
	 * Called when tutorial popup, tutorial arrow is dismissing
	 */
	public void onDismiss();
}
