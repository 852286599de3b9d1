/*
 * Moves a sprite-sheet animation along a path of points, one segment at a time, and draws the
 * frame for its current position. The constructor places the sprite on the first segment, shifted
 * by an initial elapsed time. Each update call measures wall-clock time since the segment began
 * and interpolates x and y; on reaching the segment's end it calls updateWithNewPoints, which
 * loads the next segment and restarts the clock. draw cuts a cell from the bitmap: the column is
 * the frame counter that update advances, and the row comes from the direction of travel.
 */
package org.dravanex.android.custom.view.isometric;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Map;

public class TravelAnimationSprite {
	/**
	 * Indexed by a direction's getValue(), each entry holds the bitmap row to use for that
	 * direction; every direction uses row 0 until setRowForDirection changes it.
	 */
	int[] DIRECTION_TO_ANIMATION_MAP = new int[] { 0, 0, 0, 0 };
	private Bitmap bitmap; // the animation sequence
	private Rect src; // the region of the rectangular graphic to be displayed
	private RectF dst; // where to draw the animation of the sprite on the screen
	private int startX = 0; // start coordinate of movement
	private int startY = 0; // start coordinate of movement
	private int endX = 0; // finish coordinate of movement
	private int endY = 0; // finish coordinate of movement
	private int currentFrame; // the current frame
	/**
	 * Index in points of the current segment's end point; it starts at 1 because the first segment
	 * runs from points[0] to points[1].
	 */
	private int currentUsedPoint;
	private float width; // the width of the sprite to calculate the cut out

	// rectangle from the
	// bitmap
	private float height; // the height of the sprite
	private long duration;
	private long totalDuration;
	private long[] durationBetweenPoints;
	private Point[] points;
	private int numColumns;
	private boolean isStarted;
	private float x;
	private float y;
	private long startTime;
	private long currentTime;
	private long elapsedTime;
	private float currentValue;
	private OnApplicationFinishedListener listener;

	interface OnApplicationFinishedListener {
		void onApplicationFinished(TravelAnimationSprite sprite);
	}
	
	public TravelAnimationSprite(Bitmap bitmap, int rows,
			int numColumns, Point[] points, long[] durationBetweenPoints,
			long elapsedTime) {
		this.currentFrame = 0;
		this.currentUsedPoint = 1;
		this.isStarted = false;
		this.dst = new RectF();
		this.src = new Rect();
		// A null points array or any null point leaves bitmap unset, so draw renders nothing;
		// otherwise at least two points and one duration are needed.
		if (points != null) {
			for (Point point : points) {
				if (point == null) {
					return;
				}
			}
			this.bitmap = bitmap;
			this.numColumns = numColumns;
			// Integer division: a 100-pixel-wide bitmap with 3 columns gives cells 33 pixels wide.
			this.width = bitmap.getWidth() / numColumns;
			this.height = bitmap.getHeight() / rows;
			this.setStartX(points[0].x);
			this.setStartY(points[0].y);
			this.setEndX(points[1].x);
			this.setEndY(points[1].y);
			this.points = points;
			this.durationBetweenPoints = durationBetweenPoints;
			this.duration = this.durationBetweenPoints[0];
			this.elapsedTime = elapsedTime;
			for (int i = 0; i < durationBetweenPoints.length; i++) {
				totalDuration += durationBetweenPoints[i];
			}
			x = getCurrentValueX(elapsedTime);
			y = getCurrentValueY(elapsedTime);
		}
	}
	
	public void setOnApplicationFinishedListener(OnApplicationFinishedListener listener) {
		this.listener = listener;
	}

	public float getCurrentValueX(long currentTime) {
		return getCurrentValue(startX, endX, currentTime);
	}

	public float getCurrentValueY(long currentTime) {
		return getCurrentValue(startY, endY, currentTime);
	}

	/**
	 * Linear interpolation across the current segment, clamped to the end value once time reaches
	 * its duration: from 0 to 100 over 1000 ms gives 25 at 250 ms.
	 */
	private float getCurrentValue(float from, float to, long currentTime) {
		if (currentTime >= totalDuration) {
			currentValue = to;
		} else {
			currentValue = (from + (float) currentTime * (to - from) / duration);
			if (currentTime >= duration) {
				currentValue = to;
			}
		}
		return currentValue;
	}

	public void update(long elapsedTime) {
		if (!isStarted) {
			startTime = System.currentTimeMillis();
			isStarted = true;
		}
		currentTime = System.currentTimeMillis();
		// startTime is reset after each new segment is loaded, so timePassed is measured from the
		// start of the current segment.
		long timePassed = (currentTime - startTime) + this.elapsedTime;
		x = getCurrentValueX(timePassed);
		y = getCurrentValueY(timePassed);
		if (x == endX && y == endY) {
			updateWithNewPoints();
		}
		if (numColumns != 0) {
			// The frame advances once per update call rather than per unit of time, wrapping at
			// numColumns.
			currentFrame = ++currentFrame % numColumns;
		}
	}
	
	private void updateWithNewPoints() {
		if (points != null) {
			if (currentUsedPoint < points.length - 1) {
				startX = points[currentUsedPoint].x;
				startY = points[currentUsedPoint].y;
				// The leftover offset carries into the next segment: an initial 1500 ms over a
				// first segment of 1000 ms leaves 500 ms, floored at 0.
				elapsedTime -= duration;
				if(elapsedTime < 0) {
					elapsedTime = 0;
				}
				duration = durationBetweenPoints[currentUsedPoint];
				currentUsedPoint++;
				endX = points[currentUsedPoint].x;
				endY = points[currentUsedPoint].y;
				isStarted = false;
			} else {
				// The sprite stays at the final point, so the listener is called from every update
				// after the path ends.
				if (listener != null) {
					listener.onApplicationFinished(this);
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		float srcX = currentFrame * width;
		float srcY = getAnimationRow() * height;
		src.set(Math.round(srcX), Math.round(srcY), Math.round(srcX + width),
				Math.round(srcY + height));
		dst.set(Math.round(x - width / 2), Math.round(y - height / 2),
				Math.round(x + width / 2), Math.round(y + height / 2));
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, src, dst, null);
		}
	}

	private int getAnimationRow() {
		// atan2 of (dx, dy) divided by a quarter turn lies in -2..2; adding 2 and rounding gives
		// 0..4, with 4 wrapping to 0. Moving toward +x gives 3, toward -x gives 1, toward +y gives
		// 2 and toward -y gives 0.
		double dirDouble = (Math.atan2(endX - x, endY - y) / (Math.PI / 2) + 2);
		int direction = (int) Math.round(dirDouble) % DIRECTION_TO_ANIMATION_MAP.length;
		return DIRECTION_TO_ANIMATION_MAP[direction];
	}
	
	public void setRowsForDirections(Map<Sprite.Direction, Integer> directionsMap) {
		for(Map.Entry<Sprite.Direction, Integer> direction : directionsMap.entrySet()) {
			Sprite.Direction currentDirection = direction.getKey();
			Integer currentDirectionIndex = direction.getValue();
			setRowForDirection(currentDirectionIndex, currentDirection);
		}
	}
	
	public void setRowForDirection(int rowIndex, Sprite.Direction direction) {
		DIRECTION_TO_ANIMATION_MAP[direction.getValue()] = rowIndex;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getEndX() {
		return endX;
	}

	public void setEndX(int endX) {
		this.endX = endX;
	}

	public int getEndY() {
		return endY;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}
}
