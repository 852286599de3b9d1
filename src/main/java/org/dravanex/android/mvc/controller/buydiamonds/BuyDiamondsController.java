/*
 * Controller with only a constructor: it passes the response listener to AbstractController and
 * adds no calls of its own.
 */
package org.dravanex.android.mvc.controller.buydiamonds;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.mvc.controller.AbstractController;

public class BuyDiamondsController extends AbstractController {

    public BuyDiamondsController(OnGetResponseListener responseListener) {
        super(responseListener);
    }
}
