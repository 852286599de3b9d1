/*
 * Adds no actions: the constructor only passes the response listener to AbstractController, so all
 * behaviour is inherited.
 */
package org.dravanex.android.mvc.controller.messages;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.mvc.controller.AbstractController;

public class MessagesController extends AbstractController{
	
	/**
	 * Messages controller
	 * @param responseListener
	 */
	public MessagesController(OnGetResponseListener responseListener) {
		super(responseListener);
	}

}
