/*
 * Shows one Auction House stat filter: a label with the stat's name and a minimum-value field.
 * setSelectedItemStat either enables the field prefilled with 1 or clears and grays it out, and
 * reset shows a given stat's name with the field empty and disabled. A text watcher strips a
 * leading zero, and getEnteredValueAsInteger reads the field back, giving 0 when it is empty.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.auctionhouse.AuctionHouseEntity;

/**
 * Component with stat type and min and max value for the Auction House filters.
 */
public class AuctionHouseItemStatsView extends RelativeLayout {

    /**
     * Set to false just before the watcher rewrites the text, so the callback caused by that
     * rewrite is skipped once and the flag goes back to true.
     */
    private boolean shouldUpdateMinValue = true;
    private static final int MIN_VALUE_ON_SELECTION = 1;

    private TextView itemStatType;

    private EditText itemStatMinValue;

    public AuctionHouseItemStatsView(Context context) {
        super(context);
        inflateLayout();
    }

    public AuctionHouseItemStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {

        inflate(getContext(), R.layout.auction_house_item_stats_picker, this);

        itemStatType = (TextView) findViewById(R.id.auction_house_item_stats_prefered_stats_type);

        itemStatMinValue = (EditText) findViewById(R.id.auction_house_item_stats_prefered_stats_min_value);
        itemStatMinValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the change the watcher itself caused; without this the nested call would
                // inspect the rewritten text again.
                if(shouldUpdateMinValue == false) {
                    shouldUpdateMinValue = true;
                    return;
                }

                String text = s.toString();
                // One leading zero is removed per edit: typing 7 after 0 gives "07", rewritten to
                // "7"; a lone "0" becomes empty; "007" becomes "07" because the nested call is
                // skipped.
                if(text.startsWith("0")) {
                    shouldUpdateMinValue = false;

                    if(text.length() > 1) {
                        itemStatMinValue.setText(text.substring(1)); //make sure we won't get 01, 02 etc.
                    } else {
                        itemStatMinValue.setText(""); // text.length = 1 means according to the above that we have a 0
                    }
                }
            }
        });

    }

    public int getEnteredValueAsInteger() {
        int value = 0;

        // An empty field counts as 0; otherwise the text is parsed as a decimal int.
        if(itemStatMinValue != null && !itemStatMinValue.getText().toString().equals("")) {
            value = Integer.valueOf(itemStatMinValue.getText().toString());
        }

        return value;

    }

    public void setSelectedItemStat(AuctionHouseEntity.Filters.Stats selectedStat) {

        if(selectedStat != null) {

            setItemStatType(selectedStat.getName());

            // A stat with id 0 clears and disables the field; any other id enables it and prefills
            // MIN_VALUE_ON_SELECTION.
            if (selectedStat.getId() != 0) {
                enableMaxValue();
                setMinValue(String.valueOf(MIN_VALUE_ON_SELECTION));
            }
            else {
                // Cleared before disabling; this setText also reaches the watcher, which leaves
                // empty text unchanged.
                setMinValue("");
                disableMinValue();
            }
        }

    }

    private void disableMinValue() {
        itemStatMinValue.setEnabled(false);


        // setBackground exists from API 16; older releases use setBackgroundDrawable with the same
        // grayscale drawable.
        if(Build.VERSION.SDK_INT >= 16) {
            itemStatMinValue.setBackground(getResources().getDrawable( R.drawable.edit_text_bg_grayscale ));
        } else {
            itemStatMinValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_bg_grayscale));
        }
    }

    private void enableMaxValue() {
        // Re-enables the minimum-value field and restores its normal background, the counterpart
        // of disableMinValue.
        itemStatMinValue.setEnabled(true);

        if(Build.VERSION.SDK_INT >= 16) {
            itemStatMinValue.setBackground(getResources().getDrawable( R.drawable.edit_text_bg ));
        } else {
            itemStatMinValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_bg));
        }
    }

    private void setItemStatType(String string) {
        if(itemStatType != null) {
            itemStatType.setText(string);
        }
    }

    private void setMinValue(String string) {
        if(itemStatMinValue != null) {
            itemStatMinValue.setText(string);
        }
    }

    public void reset(AuctionHouseEntity.Filters.Stats defaultNoStatValue) {
        // Both inner views are null-checked, but defaultNoStatValue itself must be non-null.
        if(itemStatType != null) {
            itemStatType.setText(defaultNoStatValue.getName());
        }

        if(itemStatMinValue != null) {
            itemStatMinValue.setText("");
            disableMinValue();
        }
    }

    /**
     * Returns the stat label as the view callers animate.
     */
    public View getInnerViewToAnimate() {
        return itemStatType;
    }

    public TextView getItemStatType() {
        return itemStatType;
    }

    public void setItemStatType(TextView itemStatType) {
        this.itemStatType = itemStatType;
    }

    public EditText getItemStatMinValue() {
        return itemStatMinValue;
    }

    public void setItemStatMinValue(EditText itemStatMinValue) {
        this.itemStatMinValue = itemStatMinValue;
    }
}
