/*
 * Turns a touch on a merc image into a platform drag once the finger moves far enough, and into a
 * click on release otherwise. The dragged view itself is passed as the drag's local state and then
 * hidden. The custom shadow builder draws the view's background bitmap over a gray fill and keeps
 * the touch point under the finger. MercsStashDragListener reads that local state and makes the
 * view visible again when the drag ends.
 */
package org.dravanex.android.mvc.view.stash;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.dravanex.android.R;
import org.dravanex.android.mvc.view.inventory.InventoryTouchListener;
import org.dravanex.android.utils.AnimationUtil;

public class MercStashTouchListener implements View.OnTouchListener {
	
	private float firstX;
	private float firstY;
	/**
	 * Movement threshold in the view's own pixel coordinates, checked on each axis separately.
	 */
	private static final int OFFSET = 50;
	
	/**
	 * True until the first event is seen, and again after ACTION_CANCEL, so the next event sets a
	 * fresh start point.
	 */
	private boolean firstTouch = true;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The start point is taken from each ACTION_DOWN, or from whichever event arrives first.
		// ACTION_CANCEL also clears it.
		if(firstTouch || event.getActionMasked() == MotionEvent.ACTION_DOWN){
			firstX = event.getX();
			firstY = event.getY();
			firstTouch = false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The drag starts when x or y moves more than OFFSET from the start point: from (100,
			// 100), a move to (151, 100) starts it, while (140, 140) does not.
			if (event.getX() > firstX + OFFSET
					|| event.getX() < firstX - OFFSET
					|| event.getY() < firstY - OFFSET
					|| event.getY() > firstY + OFFSET) {
				// For a MercSlot image the tag is the String "merc_drag_tag", so this cast holds
				// for those views.
				ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());

				String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };

				String stringTag = v.getTag().toString();
				ClipData data = new ClipData(stringTag, mimeTypes, item);

				int touchXCord = (int)event.getX();
				int touchYCord = (int)event.getY();
				// The raw coordinates are recorded here before any sign flip.
				InventoryTouchListener.TouchPoint.setInstance(touchXCord, touchYCord);
				
				// A negative coordinate is mirrored before it becomes the shadow touch point: -20
				// becomes 20.
				if(touchXCord < 0){
					touchXCord *= -1;
				}
				if (touchYCord < 0) {
					touchYCord *= -1;
				}
				
				MercStashTouchListener.EventDragShadowBuilder shadowBuilder = 
						new MercStashTouchListener.EventDragShadowBuilder(v, touchXCord, touchYCord);
				
				if (v != null) {
					// The view is passed as local state so the drag listener can find the dragged
					// image and its parent slot.
					v.startDrag(data, shadowBuilder, v, 0);
					v.setVisibility(View.INVISIBLE);
				}
			}
			break;
			
		case MotionEvent.ACTION_CANCEL : {
			firstTouch = true; 
		}
			break;
			
		case MotionEvent.ACTION_UP: {
			AnimationUtil.scaleClickAnimation(v);
			v.performClick();
		}
			break;
		}
		// Consuming every event keeps the later MOVE and UP events of the gesture coming to this
		// listener.
		return true;
	}
	
	/**
	 * Builds the drag shadow: its size comes from the view, and its touch point from the given
	 * coordinates.
	 */
	public static class EventDragShadowBuilder extends View.DragShadowBuilder {
		
		private int touchPointX;
		private int touchPointY;
		
	    public EventDragShadowBuilder(View view, int touchPointX, int touchPointY) {
	        super(view);
	        this.touchPointX = touchPointX;
	        this.touchPointY = touchPointY;
	    }

	    @Override
	    public void onProvideShadowMetrics (Point shadowSize, Point shadowTouchPoint) {
	        super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
	        shadowTouchPoint.set(touchPointX, touchPointY);
	    }

	    @Override
	    public void onDrawShadow(Canvas canvas) {
	        // The view's background must be a BitmapDrawable or the cast below fails. The gray
	        // fill covers the whole canvas first, then the bitmap is scaled from its full size
	        // onto that same area, so its transparent parts show gray.
	        super.onDrawShadow(canvas);
	    	ImageView imageView = (ImageView)getView();
	    	BitmapDrawable bitmapDrawable = (BitmapDrawable)imageView.getBackground();
			Bitmap bitmap = bitmapDrawable.getBitmap();
			
	    	Paint p = new Paint();
			int color = imageView.getResources().getColor(R.color.InventoryGray);
			p.setColor(color);
			
			Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect backgroundRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
			
			canvas.drawRect(backgroundRect, p);
			canvas.drawBitmap(bitmap, bitmapRect, backgroundRect, null);
	    }
	}
}
