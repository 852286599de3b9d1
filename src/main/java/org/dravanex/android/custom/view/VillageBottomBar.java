/*
 * Builds a bottom bar from the village_bottom_bar layout. It has two fixed big buttons tagged
 * LEFT_BIG_BUTTON_TAG and RIGHT_BIG_BUTTON_TAG, plus a horizontal scroll row to which callers add
 * image buttons at runtime. Buttons are found again by their Integer tag, which drives image
 * updates and the animated scrollTo. The shared click listener must be set with
 * setBottomBarButtonsListener before adding buttons that should use it.
 */
package org.dravanex.android.custom.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.dravanex.android.R;

/**
 * Bottom bar with a big button on each side and a horizontally
 * scrollable row of menu buttons in between.
 */
public class VillageBottomBar extends RelativeLayout {

	private ImageButton leftBigButton;
	
	private ImageButton rightBigButton;
	
	private LinearLayout scrollMenuContainer;
	
	private LockableHorizontalScrollView scrollView;
	
	/**
	 * Listener given to the big buttons and, by the two-argument addScrollMenuButton, to scroll
	 * buttons added afterwards.
	 */
	private OnClickListener bottomBarOnClickListener;
	
	public final static int LEFT_BIG_BUTTON_TAG = 1;
	
	public final static int RIGHT_BIG_BUTTON_TAG = 2;
	
	public final static int STORE_HOUSE_TAG = 3;
	
	public final static int QUEST_LOG_TAG = 4;
	
	public final static int CRAFTING = 5;
	
	public final static int GUILD_TAG = 6;

    public final static int HERO_PROFILE_TAG = 7;

    public final static int RANKING_TAG = 8;

    public final static int FEEDBACK_TAG = 9;

    public final static int SETTINGS_TAG = 10;

	public VillageBottomBar(Context context) {
		super(context);
		init();
	}
	
	public VillageBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		
		// Inflating with this as root attaches the layout's views directly to the bar.
		View bottomBarView =
			LayoutInflater.from(
				getContext()).inflate(R.layout.village_bottom_bar, this);
		
		scrollMenuContainer = (LinearLayout) 
				bottomBarView.findViewById(
						R.id.scrollable_bottom_buttons_containers);
		
		scrollView = (LockableHorizontalScrollView)
				bottomBarView.findViewById(R.id.bottom_bar_horizontal_scroll);
		
		leftBigButton = (ImageButton)
				bottomBarView.findViewById(R.id.bottom_bar_left_button);
		leftBigButton.setTag(Integer.valueOf(LEFT_BIG_BUTTON_TAG));
		
		rightBigButton = (ImageButton)
				bottomBarView.findViewById(R.id.bottom_bar_right_button);
		rightBigButton.setTag(Integer.valueOf(RIGHT_BIG_BUTTON_TAG));
		
		// Raises these two views above their siblings in the RelativeLayout's drawing order.
		bottomBarView.findViewById(R.id.village_bottom_bar_left_button)
			.bringToFront();
		
		bottomBarView.findViewById(R.id.village_bottom_bar_right_button)
			.bringToFront();
	}
	
	private ImageButton createButton(
			int buttonImage, int tag, OnClickListener clickListener){
		
		ImageButton storeHouseButton = new ImageButton(getContext());
		RelativeLayout.LayoutParams params = new 
				RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
		
		storeHouseButton.setLayoutParams(params);
		storeHouseButton.setOnClickListener(clickListener);
		
		// -1 means no image; the button then shows only its transparent background.
		if (buttonImage != -1) {
			storeHouseButton.setImageResource(buttonImage);
		}
		storeHouseButton.setBackgroundColor(0x0);
		// The tag is boxed so that findViewWithTag, which compares with equals, matches a later
		// int lookup.
		storeHouseButton.setTag(Integer.valueOf(tag));
		
		String contentDescription = getResources().getString(R.string.ui_empty_string);
        storeHouseButton.setContentDescription(contentDescription);
		
		return storeHouseButton;
	}
	
	public void setBottomBarButtonsListener(OnClickListener listener){
		bottomBarOnClickListener = listener;
		leftBigButton.setOnClickListener(bottomBarOnClickListener);
		rightBigButton.setOnClickListener(bottomBarOnClickListener);
	}
	
	public void addScrollMenuButton(int buttonImage, int tag){
		// Uses the listener held at call time; buttons added before setBottomBarButtonsListener
		// keep the field's earlier value, null at first.
		addScrollMenuButton(buttonImage, tag, bottomBarOnClickListener);
	}
	
	public void addScrollMenuButton(
			int buttonImage, int tag, OnClickListener listener){
		
		ImageButton scrollMenuButton = 
				createButton(buttonImage, tag, listener);
		scrollMenuContainer.addView(scrollMenuButton);
	}
	
	public void updateBigButtonImage(int resId, int tag){
		if(tag == LEFT_BIG_BUTTON_TAG){
			leftBigButton.setImageResource(resId);
		} else if(tag == RIGHT_BIG_BUTTON_TAG){
			rightBigButton.setImageResource(resId);
		}
	}
	
	public void updateScrollMenuButtonImage(int resId, int buttonTag){
		// Finds the first descendant with an equal tag; nothing changes if none is found or it is
		// not an ImageButton.
		View scrollMenuView = scrollMenuContainer.findViewWithTag(buttonTag);
		if(scrollMenuView != null && scrollMenuView instanceof ImageButton){
			ImageButton scrollMenuImageButton = (ImageButton)scrollMenuView;
			scrollMenuImageButton.setImageResource(resId);
		}
	}
	
	public ImageButton getScrollMenuButton(int tag){
		// Returns null when no scroll button has the tag.
		return (ImageButton)scrollMenuContainer.findViewWithTag(tag);
	}
	
	/**
	 * Animates the scroll view's scrollX over 700 ms to the button's x within its parent, easing
	 * in and out; the tag must belong to a button already added.
	 */
	public void scrollTo(int tag){
		ImageButton scrollMenuButton = getScrollMenuButton(tag);
		ObjectAnimator animator = ObjectAnimator.ofInt(
				scrollView, "scrollX", (int)scrollMenuButton.getX());
		
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(700);
		animator.start();
	}
	
	public void setEnableScrolling(boolean enableScrolling){
		// Delegates to the LockableHorizontalScrollView found in init.
		scrollView.setEnableScrolling(enableScrolling);
	}
}
