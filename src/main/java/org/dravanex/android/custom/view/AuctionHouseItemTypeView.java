/*
 * Shows one Auction House filter category as an image button with a caption. Taps on the image are
 * forwarded to the container's own click handling. The caption and background stored by
 * setDefaultData are what reset and setCanBeSelected restore, and setCanBeSelected switches
 * between that default look and a gray look with no image.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dravanex.android.R;

/**
 * Component with image and text, used to represent an item from the Auction House filter list section.
 */
public class AuctionHouseItemTypeView extends RelativeLayout {

    /**
     * Same drawable that reset and setCanBeSelected apply as the category image.
     */
    public static final int DEAFULT_ACTIVE_IMAGE_DRAWABLE = R.drawable.auction_house_all_category;

    private ImageButton image;
    private TextView text;

    private String defaultText = "";

    private boolean canBeSelected = true;
    private int defaultImageBackground = R.drawable.item_type_holder;
    private int cannotBeSelectedImageBackground = R.drawable.item_type_holder_gray;

    public AuctionHouseItemTypeView(Context context) {
        super(context);
        initInflate();
    }

    public AuctionHouseItemTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflate();
    }

    private void initInflate() {
        inflate(getContext(), R.layout.auction_house_item_type_component, this);

        image = (ImageButton) findViewById(R.id.ah_item_type_image);
        // The ImageButton consumes its own touches, so forwarding to performClick lets a listener
        // set on this layout react to taps on the image.
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                performClick();
            }
        });

        text = (TextView) findViewById(R.id.ah_item_type_name);

        // Without clipping, children can draw past this layout's bounds and padding, such as when
        // the view from getInnerViewToAnimate is animated.
        setClipChildren(false);
        setClipToPadding(false);

    }

    public void setImage(int imageRes) {
        // Non-positive ids are ignored, so the current image stays.
        if(imageRes > 0) {
            image.setImageResource(imageRes);
        }
    }

    public void setText(String textString) {
        if(text != null && textString != null) {
            text.setText(textString);
        }
    }

    public View getInnerViewToAnimate() {
        return image;
    }

    public void setData(int imageRes, String textString) {
        setText(textString);
        setImage(imageRes);
    }

    /**
     * Applies to the inner image, not to this layout's own background.
     */
    public void setBackground(int resId) {
        if(image != null) {
            image.setBackgroundResource(resId);
        }
    }

    public void setDefaultText(String defaultValue) {
        defaultText = defaultValue;
    }

    public void setDefaultData(int imageBackground, String defaultValueItemText) {
        defaultImageBackground = imageBackground;
        defaultText = defaultValueItemText;

        // reset applies the new defaults at once.
        reset();
    }

    public void setCanBeSelected(boolean canBeSelected) {
        this.canBeSelected  = canBeSelected;

        // true restores the category image, the default background and the caption; false clears
        // the image with resource 0 and shows the gray background. The caption is set to
        // defaultText in both cases.
        if(this.canBeSelected) {
            image.setImageResource(R.drawable.auction_house_all_category);
            image.setBackgroundResource(defaultImageBackground);
            text.setText(defaultText);
        }
        else {
            image.setImageResource(0);
            image.setBackgroundResource(cannotBeSelectedImageBackground);
        }

        if(text != null) {
            text.setText(defaultText);
        }
    }

    public void reset() {
        if(image != null) {
            image.setImageResource(R.drawable.auction_house_all_category);
            image.setBackgroundResource(defaultImageBackground);
        }

        if(text != null) {
            text.setText(defaultText);
        }

    }

    public String getDefaultText() {
        return defaultText;
    }
}
