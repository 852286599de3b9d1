/*
 * Builds the popup from its arguments in onCreateView and hands control back to the tutorial only
 * through the button's click. onCreate sets the style and the non-cancelable mode before the
 * dialog exists, and onCreateDialog adds the window animation. dismiss is overridden so that
 * closing the popup while detached, or when the fragment manager refuses, does nothing instead of
 * throwing.
 */
package org.dravanex.android.tutorial;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.utils.AnimationUtil;

/**
 * Popup with the header and text of the current tutorial step. Its button closes it and tells the
 * dismiss listener, which moves the tutorial to the next step. The arguments carry the title, the
 * message and the button text under the ARGS_* keys. Back and touches outside do not close it.
 */
public class TutorialInformationDialog extends DialogFragment implements View.OnClickListener {

	public static final String ARGS_TITLE = "tutorial_info_title";
	public static final String ARGS_MESSAGE = "tutorial_info_msg";
	public static final String ARGS_BUTTON_TEXT = "tutorial_info_btn_text";
	public static final String TAG = "tutorial_information_dialog";

	private OnTutorialDialogDismissListener dismissListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle must run before onCreateDialog builds the dialog, which is why it sits in
		// onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialogDim);
		setCancelable(false);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().getAttributes().windowAnimations = R.style.InfoDialogAnimation;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutorial_information_dialog, container, false);
		TextView title = (TextView) view.findViewById(R.id.tutorial_info_title);
		TextView message = (TextView) view.findViewById(R.id.tutorial_info_msg);
		Button button = (Button) view.findViewById(R.id.tutorial_info_btn);

		Bundle args = getArguments();
		// Without arguments, the texts set in the layout stay as they are.
		if (args != null) {
			title.setText(args.getString(ARGS_TITLE));
			message.setText(args.getString(ARGS_MESSAGE));
			button.setText(args.getString(ARGS_BUTTON_TEXT));
		}
		button.setOnClickListener(this);

		return view;
	}

	/**
	 * Only the button reports to the listener; dismiss() called by the tutorial itself (for
	 * example when a step is cleaned) does not advance the tutorial.
	 */
	@Override
	public void onClick(View v) {
		AnimationUtil.scaleClickAnimation(v);
		// The popup is asked to close before the listener runs, so the next step starts after this
		// one's dismissal has been requested.
		dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	/**
	 * The listener lives only in this instance's field. A fragment recreated by the system has
	 * none until it is set again, and until then the button only closes the popup.
	 */
	public void setDismissListener(OnTutorialDialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * Safe to call on a dialog that was never shown or is already gone.
	 */
	@Override
	public void dismiss() {
		// A fragment that is not attached to an activity has no manager to remove it from.
		if (getFragmentManager() == null) {
			return;
		}
		// Exceptions from the framework's dismiss, such as the one thrown after the host's state
		// was saved, are printed and dropped.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
