/*
 * Shows a dialog chosen by a type string after giving it the data and listener; a null or unknown
 * type shows nothing.
 */
package org.dravanex.android;

import android.support.v4.app.FragmentManager;

import org.dravanex.android.dialog.PopupMsgDialog;
import org.dravanex.android.dialog.gamereturn.GameReturnDialog;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.view.crafting.ProcessingResourceDialog;

public class PopUpFactory {

    public static void showPopUpDialog(FragmentManager fragmentManager, AppEventListener appEventListener, String type, PopupMessage.Data data) {
        PopupMsgDialog dialog = null;
        if (type != null) {
            // Matching is exact and case-sensitive: "welcomeBack" works, but "WelcomeBack" shows
            // nothing.
            if (type.equals("welcomeBack")) {
                dialog = new GameReturnDialog();
            } else if (type.equals("craftingReport")) {
                dialog = new ProcessingResourceDialog();
            }
            if (dialog != null) {
                dialog.setData(data);
                dialog.setAppEventListener(appEventListener);
                // Both kinds of dialog share one tag, so a lookup by tag cannot tell them apart.
                dialog.show(fragmentManager, "popup_msg_dialog");
            }
        }
    }
}
