package org.dravanex.android.connector;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * Interface for getting the response from the server.
 */
public interface OnGetResponseListener {

	/**
	 * Updates the view with the appropriate data.
	 * 
	 * @param baseEntity
	 */
	void updateReceived(BaseEntity baseEntity);

	/**
	 * If the response from the server is unsuccessful.
	 */
	void onFail();

	/**
	 * If the response from the server is successful.
	 * 
	 * @param responseStr
	 */
	void onSuccess(String responseStr);

	/**
	 * @return The parent activity that the fragment is associated to.
	 */
	Activity activity();

	/**
	 * @return The fragment manager
	 */
	FragmentManager fragmentManager();

	/**
	 * Show a loading spinner.
	 */
	void showLoadingDialog();

	/**
	 * Hide the loading spinner.
	 */
	void hideLoadingDialog();
}
