/*
 * Defines no requests of its own; the constructor forwards the response listener to
 * AbstractController and everything else is inherited.
 */
package org.dravanex.android.mvc.controller.reputation;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.mvc.controller.AbstractController;

public class ReputationController extends AbstractController {

	/**
	 * Reputation controller
	 * @param responseListener
	 */
	public ReputationController(OnGetResponseListener responseListener) {
		super(responseListener);
	}

}
