package org.dravanex.android.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.Gallery;
import android.widget.ScrollView;

/**
 * Class to make horizontal gallery scrollable in vertical scrollview
 */
public class GalleryScrollView extends ScrollView {

	private static int NONE = -1; // don't know which view to pass the event
	private static int DO_SCROLLVIEW = 0; // scrollview will receive the event
	private static int DO_GALLERY = 1; // gallery will receive the event

	private float lastX = 0; // last x position
	private float lastY = 0; // last y position
	private float firstX = 0; // first x position
	private float firstY = 0; // first y position
	private float lastRawX = 0; // last raw x position
	private float lastRawY = 0; // last raw y position
	private int gestureRecipient = GalleryScrollView.NONE; // which view should receive the gesture
	private boolean doneWithClick = true; // done with click?
	private Gallery parent = null; // variable to store parent Gallery
	private boolean firstClick = true; // is this a first click?

	public GalleryScrollView(Context context) {
		super(context);
	}

	public GalleryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public GalleryScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Finds and stores the enclosing Gallery once the view is attached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewParent parent = getParent();
		parent = getGallery(parent);
		this.parent = (Gallery) parent;
	}

	/**
	 * Create an event and throw it to the parent Gallery from here, when the
	 * click ends, pass a tap event on to Gallery
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		boolean retThis = true;
		// if we're starting a transfer, get the X and Y position
		if (doneWithClick) {
			firstX = ev.getX();
			firstY = ev.getY();
			lastX = firstX;
			lastY = firstY;
			lastRawX = ev.getRawX();
			lastRawY = ev.getRawY();
			doneWithClick = false;
			firstClick = true;
		}
		// check which way the event should be passed
		if (gestureRecipient == GalleryScrollView.NONE) {
			// The recipient is picked on the first event that moves. A mostly horizontal move goes
			// to the Gallery, while ties and vertical moves go to the ScrollView. The choice holds
			// until ACTION_UP.
			if ((lastX != ev.getX() || lastY != ev.getY())) {
				float difX = ev.getX() - lastX;
				float difY = ev.getY() - lastY;
				if (difX < 0) {
					difX = difX * -1;
				}
				if (difY < 0) {
					difY = difY * -1;
				}
				if (difX > difY)
				{
					gestureRecipient = GalleryScrollView.DO_GALLERY;
				} else {
					gestureRecipient = GalleryScrollView.DO_SCROLLVIEW;
				}
			}
		}
		// if the Gallery's got it, pass in the event
		if (gestureRecipient == GalleryScrollView.DO_GALLERY) {
			if (!firstClick) {
				// This shifts the event by the raw move minus the local move since the last event,
				// so the Gallery follows the finger on screen. For example, local 10 and raw 12
				// gives an offset of +2. It is skipped on the first forwarded event because there
				// is no earlier one.
				float xOffset = ev.getX() - lastX - (ev.getRawX() - lastRawX);
				float yOffset = ev.getY() - lastY - (ev.getRawY() - lastRawY);
				xOffset = xOffset * -1;
				yOffset = yOffset * -1;
				ev.offsetLocation(xOffset, yOffset);
			}
			retThis = parent.onTouchEvent(ev);
			firstClick = false;
		}
		// if the scrollview gets it, allow the scroll to happen
		else if (gestureRecipient == GalleryScrollView.DO_SCROLLVIEW) {
			retThis = super.onTouchEvent(ev);
		}
		// if the click is over, call onSingleTapUp() on the gallery
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// A tap needs UP at exactly the down position, by float equality. Then both the
			// Gallery and the ScrollView get the UP.
			if (firstX == ev.getX() && firstY == ev.getY()) {
				parent.onSingleTapUp(ev);
				super.onTouchEvent(ev);
			}
			// This resets state so the next event starts a new gesture and a new recipient choice.
			doneWithClick = true;
			gestureRecipient = GalleryScrollView.NONE;
		}
		lastX = ev.getX();
		lastY = ev.getY();
		lastRawX = ev.getRawX();
		lastRawY = ev.getRawY();
		return retThis;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every intercepted event also reaches the Gallery whatever the recipient. The ScrollView
		// still makes the interception decision.
		parent.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Recursively walks up ViewParents to find the Gallery.
	 * 
	 * @param parent
	 *            passed to recursive call
	 * @return parent if Gallery, recursive call otherwise, throws null pointer
	 *         if no Gallery
	 */
	private ViewParent getGallery(ViewParent parent) {
		// The view must sit inside a Gallery when attached, or this throws once the walk runs out
		// of parents.
		if (parent == null)
			throw new NullPointerException("The parent can't be null!");
		if (parent instanceof Gallery)
			return parent;
		return getGallery(parent.getParent());
	}

}
