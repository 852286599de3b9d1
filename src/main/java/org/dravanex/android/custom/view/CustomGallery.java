/*
 * A Gallery whose touch scrolling can be switched off and whose slow horizontal flings are raised
 * to a fixed speed. Every constructor reads the system's scaled maximum fling velocity, and
 * onFling uses it as the scale both for its threshold and for the boosted speed.
 */
package org.dravanex.android.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

public class CustomGallery extends Gallery {

	private boolean sctrollable = true;
	private int mMaximumFlingVelocity;
	
	public CustomGallery(Context context) {
		super(context);
		initVelocity(context);
	}
	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVelocity(context);
	}
	
	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVelocity(context);
	}

	public void setSctrollable(boolean sctrollable) {
		this.sctrollable = sctrollable;
	}
	
	private void initVelocity(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When scrolling is off the event is consumed without reaching Gallery, so the gallery
		// neither scrolls nor flings from touch.
		return sctrollable ? super.onTouchEvent(event) : true;
	}

	// Slow flings are boosted to a fixed fraction of the maximum velocity
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		// Example: with a maximum of 8000 px/s the threshold is 2666, so faster flings pass
		// unchanged, slower nonzero ones become 615 or -615 keeping their direction, and a zero
		// horizontal velocity is consumed with no fling.
		if (Math.abs(velocityX) > mMaximumFlingVelocity / 3) {
			return super.onFling(e1, e2, velocityX, velocityY);
		} else if (velocityX < 0) {
			return super.onFling(e1, e2, -mMaximumFlingVelocity / 13, velocityY);
		} else if (velocityX > 0) {
			return super.onFling(e1, e2, mMaximumFlingVelocity / 13, velocityY);
		}
		return true;
	}

}
