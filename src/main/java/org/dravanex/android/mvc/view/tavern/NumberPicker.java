/*
 * Catches each child as the platform picker adds it and recolours the EditText among them. Nothing
 * else about the picker's behaviour changes.
 */
package org.dravanex.android.mvc.view.tavern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.dravanex.android.R;

/**
 * The platform number picker drawn in the game's text colour, so the picked value stays readable
 * on the dark dialog backgrounds. Used by the province picker of the quest log and by PickerDialog.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The platform picker inflates its layout, input field included, from its constructor.
     * addView(View) and the other shorter overloads end up in this three-argument form, so the
     * field is recoloured as soon as it is attached.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    /**
     * The picker's own input field is its only EditText child; it gets the game's text colour.
     */
    private void updateView(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setTextColor(getResources().getColor(R.color.TextColor));
        }
    }
}
