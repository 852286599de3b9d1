/*
 * Keeps two rectangles in map coordinates: contentView, a window the size of the view, and
 * viewport, the map bounds, which scale resizes about their center. startScroll moves the window
 * at once, clamped to the viewport, and scrolls the view by the same amount. startFling hands
 * motion to an OverScroller, which callers step with computeScroll and read through getCurrentX/Y
 * and the travelled distances. ratioX and ratioY hold the window's position relative to the map,
 * so scale can place the window again and clamp it.
 */
package org.dravanex.android.custom.view.isometric;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.OverScroller;

public class Scroller {
	
	public static final int LENGTH_SHORT = 250;
	public static final int LENGTH_LONG = 1000;

	private OverScroller scroller;
	private Rect contentView;
	private RectF viewport;
	private IsometricMapView view;
	private boolean horizontalScrollEnabled;
	private boolean verticalScrollEnabled;
	private float ratioX, ratioY;
	private PointF center;
	private int prevX;
	private int prevY;
	
	public Scroller(IsometricMapView view) {
		this.view = view;
		viewport = creteViewport(view);
		contentView = createContentView(view);
		initScrollEnabled();
		scroller = new OverScroller(view.getContext());
		center = new PointF();
	}
	
	private Rect createContentView(IsometricMapView view) {
		Rect contentView = new Rect();
		contentView.top = 0;
		contentView.left = 0;
		contentView.right = view.getWidth();
		contentView.bottom = view.getHeight();
		return contentView;
	}

	private RectF creteViewport(IsometricMapView view) {
		RectF viewport = new RectF();
		viewport.top = 0;
		viewport.left = 0;
		viewport.right = view.getMapWidth();
		viewport.bottom = view.getMapHeight();
		return viewport;
	}
	
	private void initScrollEnabled() {
		// True when the window's right or bottom edge lies short of the map's; a window at 0 in a
		// 1080 px wide view over a 2000 px map enables horizontal scrolling.
		horizontalScrollEnabled = contentView.right < viewport.right;
		verticalScrollEnabled = contentView.bottom < viewport.bottom;
	}
	
	public float getMinX() {
		return viewport.left;
	}
	
	public float getMinY() {
		return viewport.top;
	}
	
	public float getMaxX() {
		return viewport.right;
	}
	
	public float getMaxY() {
		return viewport.bottom;
	}
	
	public int getOffsetX() {
		return (int)(contentView.left - viewport.left);
	}
	
	public int getOffsetY() {
		return (int)(contentView.top - viewport.top);
	}
	
	public int getScreenX() {
		return contentView.left;
	}
	
	public int getScreenY() {
		return contentView.top;
	}
	
	public int getScreenWidth() {
		return contentView.right - contentView.left;
	}
	
	public int getScreenHeight() {
		return contentView.bottom - contentView.top;
	}
	
	public boolean isHorizontalScrollEnabled() {
		return horizontalScrollEnabled;
	}
	
	public boolean isVerticalScrollEnabled() {
		return verticalScrollEnabled;
	}
	
	public PointF getViewportCenter() {
		// The same PointF is refilled on each call, so a result held by a caller changes with
		// later calls.
		center.x = viewport.centerX();
		center.y = viewport.centerY();
		return center;
	}
	
	public void startScroll(float dx, float dy, int length) {
		int startX = contentView.left;
		int startY = contentView.top;

		// clamp the scroll distance so the content view stays inside the viewport
		int distanceX;
		if (dx < 0) {
			// Stops at the edge: with the window at 100 and the map starting at 0, a dx of -150
			// becomes max(-100, -150) = -100.
			distanceX = (int) Math.max(viewport.left - startX, dx);
		} else {
			distanceX = (int) Math.min(viewport.right - contentView.right, dx);
		}
		
		int distanceY;
		if(dy < 0){
			distanceY = (int) Math.max(viewport.top - startY, dy);
		} else {
			distanceY = (int) Math.min(viewport.bottom - contentView.bottom, dy);
		}
		
		updateContentViewPosition(startX + distanceX, startY + distanceY);
		view.scrollBy(distanceX, distanceY);
	}
	
	public void startFling(float vx, float vy) {
		int startX = contentView.left;
		int startY = contentView.top;
		int minX = (int)(viewport.left);
		// Largest left position that keeps the window's right edge inside the map.
		int maxX = (int)(viewport.right - contentView.width());
		int minY = (int)(viewport.top);
		int maxY = (int)(viewport.bottom - contentView.height());
		// Cancels any fling still running before starting the new one.
		scroller.forceFinished(true);
		scroller.fling(startX, startY, (int) vx, (int) vy, minX, maxX, minY, maxY);
	}	
	
	public boolean computeScroll() {
		// The position is recorded before advancing, so getTravelledDistanceX/Y give the step made
		// by this call.
		prevX = scroller.getCurrX();
		prevY = scroller.getCurrY();
		boolean isScrolled = scroller.computeScrollOffset();
		return isScrolled;
	}
	
	public void updateContentViewPosition(int x, int y) {
		contentView.left = x;
		contentView.top = y;
		contentView.right = view.getWidth() + x;
		contentView.bottom = view.getHeight() + y;
		// These ratios relate the window's top-left corner to the map's far edges, and scale uses
		// them to place the window again.
		ratioX = contentView.left/viewport.right;
		ratioY = contentView.top/viewport.bottom;
	}
	
	public int getCurrentX() {
		return scroller.getCurrX();
	}
	
	public int getCurrentY() {
		return scroller.getCurrY();
	}
	
	public boolean scale(float scaleFactor) {
		float centerX = viewport.centerX();
		float centerY = viewport.centerY();
		// Half-size of the new viewport, kept on the old center: a 2000 px wide map centered at
		// 1000 with a factor of 1.5 gives 1500, so left is -500 and right is 2500.
		float dWidth = view.getMapWidth() * scaleFactor / 2;
		float dHeight = view.getMapHeight() * scaleFactor / 2;
		
		viewport.left = centerX - dWidth;
		viewport.top = centerY - dHeight;
		viewport.right = centerX + dWidth;
		viewport.bottom = centerY + dHeight;
		
		int width = contentView.width();
		// Places the window by its stored ratio, then clamps it inside the viewport and flags that
		// the view must scroll.
		int left = (int)(viewport.right * ratioX);
		int right = left + width;
		boolean isScrollNeeded = false;
		if(left < viewport.left) {
			left = (int)viewport.left;
			isScrollNeeded = true;
		} else if (right > viewport.right) {
			// Shifts the window left by the overhang so its right edge meets the viewport's right
			// edge.
			left = (int)(left - (right - viewport.right));
			isScrollNeeded = true;
		}
		
		int height = contentView.height();
		int top = (int)(viewport.bottom * ratioY);
		int bottom = top + height;
		if(top < viewport.top) {
			top = (int)viewport.top;
			isScrollNeeded = true;
		} else if (bottom > viewport.bottom) {
			top = (int)(top - (bottom - viewport.bottom));
			isScrollNeeded = true;
		}
		contentView.left = left;
		contentView.top = top;
		contentView.right = left + width;
		contentView.bottom = top + height;
		// The scroll flags depend on the new sizes, so they are recomputed after the window moves.
		initScrollEnabled();
		return isScrollNeeded;
	}
	
	public void onContentViewSizeChanged(int newWidth, int newHeight) {
		contentView.left = contentView.left;
		contentView.top = contentView.top;
		contentView.right = contentView.left + newWidth;
		contentView.bottom = contentView.top + newHeight;
	}
	
	public void onViewportViewSizeChanged(int newWidth, int newHeight) {
		viewport.left = viewport.left;
		viewport.top = viewport.top;
		viewport.right = viewport.left + newWidth;
		viewport.bottom = viewport.top + newHeight;
	}
	
	public void forceFinish() {
		// Does nothing when no fling is running; otherwise halts the fling and moves the window to
		// where it stopped.
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			updateContentViewPosition(x, y);
		}
	}
	
	public boolean isFinished() {
		return scroller.isFinished();
	}
	
	public int getTravelledDistanceX() {
		return scroller.getCurrX() - prevX;
	}
	
	public int getTravelledDistanceY() {
		return scroller.getCurrY() - prevY;
	}

}
