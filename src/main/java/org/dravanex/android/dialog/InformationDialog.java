/*
 * A title-and-text dialog whose subclasses supply both strings through getTitle and getInfo.
 * updateDialogUI copies them into the views that initDialogUI found, and an outside touch closes
 * the dialog.
 */
package org.dravanex.android.dialog;

import android.view.View;
import android.widget.TextView;

import org.dravanex.android.R;

/**
 * This class is responsible for displaying Information Dialog.
 *
 */
public abstract class InformationDialog extends AbstractInfoDialog {

    public static final String TAG = "information_dialog";
    private TextView titleView;
    private TextView infoView;

    @Override
    public int getLayoutId() {
        return R.layout.info_dialog_view;
    }

    @Override
    public void initDialogUI(View dialogView) {
        titleView = (TextView) dialogView.findViewById(R.id.info_dialog_title);
        infoView = (TextView) dialogView.findViewById(R.id.info_dialog_info);
    }

    @Override
    public void updateDialogUI() {
        // getTitle and getInfo are read only when updateDialogUI runs, which AbstractInfoDialog
        // does once per view creation.
        titleView.setText(getTitle());
        infoView.setText(getInfo());
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public abstract String getTitle();

    public abstract String getInfo();

}
