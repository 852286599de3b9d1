/*
 * A controller with no requests of its own; it only hands the listener to AbstractController.
 */
package org.dravanex.android.mvc.controller.zoneinfo;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.mvc.controller.AbstractController;

public class ZoneInfoController extends AbstractController {
    public ZoneInfoController(OnGetResponseListener listener) {
        super(listener);
    }
}
