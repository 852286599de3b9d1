/*
 * Binds a response listener through AbstractController and adds no requests beyond what that base
 * class provides.
 */
package org.dravanex.android.mvc.controller.heroprofile;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.mvc.controller.AbstractController;

public class HeroProfileController extends AbstractController {

	public HeroProfileController(OnGetResponseListener responseListener) {
		super(responseListener);
	}

}
