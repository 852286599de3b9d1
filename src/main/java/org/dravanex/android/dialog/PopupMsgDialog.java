/*
 * Base for popup-message dialogs that holds a PopupMessage.Data and an AppEventListener, set from
 * outside through setters and left protected for subclasses.
 */
package org.dravanex.android.dialog;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.mvc.entity.PopupMessage;

public abstract class PopupMsgDialog extends AbstractInfoDialog {

    public static final String TAG = "popup_msg_dialog";

    protected PopupMessage.Data data;

    protected AppEventListener appEventListener;

    public void setData(PopupMessage.Data data) {
        this.data = data;
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }
}
