/*
 * An EditText that reports the Back key to an optional listener before the input method handles
 * it, then lets normal dispatch continue.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextBackButtonDetector extends EditText {

    private OnBackButtonDetector onBackButtonDetector;


    public EditTextBackButtonDetector(Context context) {
        super(context);
    }


    public EditTextBackButtonDetector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public EditTextBackButtonDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only key-up triggers the callback, so one press calls it once; the result always comes
        // from the default handling, so the callback never consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (onBackButtonDetector != null) {
                    onBackButtonDetector.onBackPress();
                }
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnBackButtonDetector(OnBackButtonDetector onBackButtonDetector) {
        this.onBackButtonDetector = onBackButtonDetector;
    }


    public interface OnBackButtonDetector {
        public void onBackPress();
    }

}
