/*
 * Shows text with its first character upper-cased in the default locale and ": " appended.
 */
package org.dravanex.android.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom text view that always adds ': ' at the end of the text.
 */
public class ColonTextView extends TextView {

	public ColonTextView(Context context) {
		super(context);
	}

	public ColonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void setText(CharSequence text, BufferType type) {
		if (text != null && text.length() > 0) {
			String txtStr = text.toString();
			txtStr = txtStr.substring(0, 1).toUpperCase()
					+ txtStr.substring(1);
			super.setText(txtStr + ": ", type);
		} else {
			// Null text becomes "null: " through string concatenation; empty text becomes ": ".
			super.setText(text + ": ", type);
		}
	}
}
