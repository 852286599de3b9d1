/*
 * Shows a titled wheel of string values and, when OK is pressed, reports the chosen index and
 * string to an OnPickConfirmedListener. The constructors put the title, the values and an optional
 * start index into the fragment arguments and keep the listener in a field. When that field is
 * empty, onCreate restores the listener from the parent fragment and the values from the
 * arguments. initDialogUI finds the views and wires OK. updateDialogUI then bounds the picker to
 * the value indexes, shows the values and selects the start index.
 */
package org.dravanex.android.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.view.tavern.NumberPicker;

public class PickerDialog extends AbstractInfoDialog {

    private static final String PICKER_DIALOG_TITLE = "title";
    private static final String PICKER_DIALOG_VALUES = "values";
    private static final String PICKER_DIALOG_START = "start";
    public static final String TAG = PickerDialog.class.getSimpleName();

    private Button button;
    private NumberPicker picker;
    private TextView title;
    private OnPickConfirmedListener listener;
    /**
     * Index selected by updateDialogUI; it is 0, the first value, unless the four-argument
     * constructor or the restored arguments give another.
     */
    private int startValue = 0;

    private String[] values;

    public PickerDialog() {
    }

    /**
     * The title and values go into the fragment arguments, while the listener stays in a field.
     * With no values the picker maximum becomes -1.
     */
    public PickerDialog(final OnPickConfirmedListener listener, String titleOfDialog, String... values) {
        this.listener = listener;
        this.values = values;

        Bundle args = new Bundle();
        args.putString(PICKER_DIALOG_TITLE, titleOfDialog);
        args.putStringArray(PICKER_DIALOG_VALUES, values);

        setArguments(args);
    }

    public PickerDialog(OnPickConfirmedListener listener, String titleOfDialog, int startValue, String... values) {
        this(listener, titleOfDialog, values);
        this.startValue = startValue;
        // Also saved in the arguments so that onCreate can restore it; the arguments exist here
        // because the delegated constructor has just set them.
        getArguments().putInt(PICKER_DIALOG_START, startValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates gets its values back from its arguments, and its
        // listener from the screen that showed it, its parent.
        if (listener == null) {
            // If the parent does not implement the listener, the cast throws ClassCastException;
            // with no parent at all the listener stays null and OK only dismisses.
            listener = (OnPickConfirmedListener) getParentFragment();
            values = getArguments().getStringArray(PICKER_DIALOG_VALUES);
            // getInt gives 0 when the dialog was built without a start index, which again selects
            // the first value.
            startValue = getArguments().getInt(PICKER_DIALOG_START);
        }
    }

    public int getLayoutId() {
        return R.layout.picker_dialog;
    }

    public void initDialogUI(View view) {

        button = (Button) view.findViewById(R.id.picker_dialog_positive_button);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (listener != null) {
                    int position = picker.getValue();
                    // The picker value works as an index because updateDialogUI set its range to
                    // 0..values.length-1; with values {"A","B","C"} and the wheel on B, the
                    // listener gets (1, "B").
                    listener.onPickConfirmed(position, values[position]);
                }

                dismiss();
            }
        });
        button.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("ok"));

        picker = (NumberPicker) view.findViewById(R.id.picker);
        // Blocks focus for the picker's child views.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Turns off wrapping, so scrolling stops at the first and last value.
        picker.setWrapSelectorWheel(false);

        title = (TextView) view.findViewById(R.id.picker_dialog_title);

    }

    public void updateDialogUI() {

        String title = getArguments().getString(PICKER_DIALOG_TITLE);
        setDialogTitle(title);

        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);

        // Set after the bounds and values so that the start index falls inside the range.
        picker.setValue(startValue);

    }


    private void setDialogTitle(String title) {

        // A missing title argument shows as empty text.
        if (title == null) {
            title = "";
        }

        this.title.setText(title);
    }

    /**
     * Set the picker starting position
     *
     */
    public void setStartingPosition(int position) {
        // Accepts 0..values.length-1, so with 3 values 0 to 2 pass and 3 throws. It moves the
        // picker at once, so it needs the views from initDialogUI, and it does not touch
        // startValue or the arguments.
        if (position < 0 || position > (values.length - 1)) {
            throw new IllegalArgumentException("starting position must be positive and not bigger then values.length - 1");
        }

        picker.setValue(position);
    }

    /**
     * Receives both the index and the displayed string of the confirmed pick.
     */
    public interface OnPickConfirmedListener {

        void onPickConfirmed(int positionPicked, String valuePicked);
    }

}
