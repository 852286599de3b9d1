/*
 * PickerDialog whose constructor passes the listener, title and values on to the three-argument
 * PickerDialog constructor.
 */
package org.dravanex.android.dialog.auctionhouse;

import org.dravanex.android.dialog.PickerDialog;

public class AuctionHousePickerDialog extends PickerDialog {

    private int clickedViewId;

    public AuctionHousePickerDialog(OnPickConfirmedListener listener, String dialogTitle, String[] values, int clickedViewId) {
        super(listener, dialogTitle, values);
    }
}
