/*
 * Builds a frameless dialog whose only content is an indeterminate spinner centred in an empty
 * frame. onCreate picks the style, onCreateDialog clears the window background and turns off
 * cancel-on-outside-touch, and onCreateView supplies the spinner that the fragment places in that
 * dialog.
 */
package org.dravanex.android;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Spinner shown over a screen while a request is running. Callers make it not cancelable and
 * dismiss it when the response arrives.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before onCreateDialog runs, because that is when the dialog is
        // built with it; onCreate is the last point before that.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentDialogDim);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window can be null, so it is checked first; the transparent drawable leaves only
            // the spinner and the theme's dim visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // This only covers taps outside the dialog; the back key is governed separately by
        // setCancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code rather than inflated; WRAP_CONTENT with CENTER gravity keeps
        // the spinner at its own size in the middle of the frame.
        FrameLayout root = new FrameLayout(inflater.getContext());
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
