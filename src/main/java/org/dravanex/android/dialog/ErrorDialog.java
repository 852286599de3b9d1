/*
 * Shows one text message, kept in the fragment arguments so it survives recreation, and closes on
 * an outside touch as well as the X.
 */
package org.dravanex.android.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.dravanex.android.R;

/**
 * This class is responsible for displaying Error Dialog.
 *
 */
public class ErrorDialog extends AbstractInfoDialog {

    public static final String TAG = "error_dialog_tag";
    private String message;
    private TextView messageView;

    private static final String ARG_MESSAGE = "message";

    /**
     * Used when the system recreates the dialog; a dialog built directly this way must still be
     * given arguments holding the message, because onCreate reads them.
     */
    public ErrorDialog() {
    }

    public ErrorDialog(String message) {
        this.message = message;
        Bundle arguments = new Bundle();
        arguments.putString(ARG_MESSAGE, message);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates gets its message back from its arguments.
        message = getArguments().getString(ARG_MESSAGE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_error_view;
    }

    @Override
    public void initDialogUI(View dialogView) {
        messageView = (TextView) dialogView.findViewById(R.id.message);
    }

    @Override
    public void updateDialogUI() {
        messageView.setText(message);
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }
}
