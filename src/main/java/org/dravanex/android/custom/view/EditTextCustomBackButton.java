/*
 * An EditText that looks at key events before the input method does. It sends the release of the
 * back key to the hosting Activity's back handling, unless keyboard hiding has been turned on
 * through enableKeyboardHidding.
 */
package org.dravanex.android.custom.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextCustomBackButton extends EditText {
	private boolean hideOnBackPressed;

	public EditTextCustomBackButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditTextCustomBackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextCustomBackButton(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		boolean result = true;

		// Only the ACTION_UP of back is consumed here, and the DOWN still goes to super. The
		// context must be an Activity or the cast throws.
		if (!hideOnBackPressed && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			((Activity) getContext()).onBackPressed();
		} else {
			result = super.dispatchKeyEventPreIme(event);
		}

		return result;
	}

	/**
	 * Passing true lets back reach the default pre-IME handling, which can close the keyboard
	 * instead.
	 */
	public void enableKeyboardHidding(boolean hideOnBackPressed) {
		this.hideOnBackPressed = hideOnBackPressed;
	}
}
