package org.dravanex.android.custom.view.isometric;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Points at a map position (xAxisPoint, yAxisPoint). Inside the visible rectangle the arrow is
 * drawn at the point. Outside it, the arrow is pinned to the nearest edge and rotated towards the
 * point. Every variant bounces by animationMove.
 */
public class TutorialIsometricArrow {

	private int width;
	private int height;
	private float xAxisPoint;
	private float yAxisPoint;
	private Rect visibleRect;
	private Bitmap myArrow;
	private float offsetLeft;
	private float offsetRight;
	private float offsetTop;
	private float offsetBottom;
	private static final int ANIMATION_SPEED = 50;
	private float animationMove;
	private long startTime;
	private Interpolator interpolator;
	private boolean isDrawingAllowed;

	private float offsetY = 20, offsetX = 15;
	private static final int ARROW_SIZE = 150;

	public TutorialIsometricArrow() {
		setHeight(ARROW_SIZE);
		setWidth(ARROW_SIZE);
		this.startTime = SystemClock.elapsedRealtime();
		interpolator = new LinearInterpolator();
		isDrawingAllowed = true;
	}

	/**
	 * Draw tutorial arrow. Type of the arrow depends on where xAxisPoint and
	 * yAxisPoint lie relative to the visible rectangle
	 * 
	 * @param arrow
	 *            - the raw bitmap of the arrow
	 * @param canvas
	 *            - the canvas where the arrow is drawn
	 * @param visibleRect
	 *            - the visible rectangle of the map
	 */
	public void draw(Bitmap arrow, Canvas canvas, Rect visibleRect) {
		// Drawing is on by default. While it is off, both drawing and the bounce update are
		// skipped.
		if (isDrawingAllowed) {
			setVisibleRect(visibleRect);
			createTranslateAnimationVertical();
			// Vertical tests come first, so a point above or below that is also off to a side gets
			// a diagonal arrow. The right test counts the arrow width, and the bottom test keeps
			// offsetBottom clear.
			if (yAxisPoint < visibleRect.top) {
				createTopWithDiagonals(arrow, canvas, xAxisPoint, visibleRect);
			} else if (yAxisPoint > visibleRect.bottom - offsetBottom) {
				createBottomWithDiagonals(arrow, canvas, xAxisPoint,
						visibleRect);
			} else if (xAxisPoint + width > visibleRect.right) {
				createRightArrow(arrow, canvas, yAxisPoint, visibleRect);
			} else if (xAxisPoint < visibleRect.left) {
				createLeftArrow(arrow, canvas, yAxisPoint, visibleRect);
			} else {
				// With offsetBottom 0, a point exactly on the bottom edge passes every test above
				// yet fails contains, so nothing is drawn.
				if (visibleRect.contains((int) xAxisPoint, (int) yAxisPoint)) {
					createMainArrow(arrow, canvas, xAxisPoint, yAxisPoint);
				}
			}
		}
	}

	/**
	 * Update the "bouncing" animation offset
	 */
	public void createTranslateAnimationVertical() {
		// A 2000 ms triangle wave: the offset rises for one second and falls for the next, peaking
		// at 0.5 × 50 = 25 px. E.g. 500 ms and 1500 ms both give 12.5.
		float currentTime = SystemClock.elapsedRealtime() - startTime;
		float animationInterpolationElapsedTime = currentTime / 2000;
		if (currentTime <= 1000) {
			animationMove = (interpolator
					.getInterpolation(animationInterpolationElapsedTime) * ANIMATION_SPEED);
		} else {
			animationMove = (interpolator
					.getInterpolation(1 - animationInterpolationElapsedTime) * ANIMATION_SPEED);
		}
		// Frames between 2000 ms and this reset get a small negative offset, e.g. 2100 ms gives
		// -2.5, since the linear interpolator returns its input unchanged.
		if (currentTime > 2000) {
			startTime = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * Draw "default" arrow located inside of the visible part of the map
	 * 
	 * @param arrow
	 *            - bitmap of the arrow
	 * @param canvas
	 *            - the canvas on which the arrow is drawn
	 * @param xAxisPoint
	 *            - "x" pixel value
	 * @param yAxisPoint
	 *            - "y" pixel value
	 */
	private void createMainArrow(Bitmap arrow, Canvas canvas, float xAxisPoint,
			float yAxisPoint) {
		myArrow = scaleAndRotateBitmap(180, arrow);
		canvas.drawBitmap(myArrow, xAxisPoint, animationMove + yAxisPoint, null);
	}

	/**
	 * Draw left arrow located outside of the visible part of the map
	 * 
	 * @param arrow
	 *            - bitmap of the arrow
	 * @param canvas
	 *            - the canvas on which the arrow is drawn
	 * @param yAxisPoint
	 *            - "y" pixel value
	 * @param visibleRect
	 *            - the visible rectangle of the map
	 */
	private void createLeftArrow(Bitmap arrow, Canvas canvas, float yAxisPoint,
			Rect visibleRect) {
		myArrow = scaleAndRotateBitmap(90, arrow);
		canvas.drawBitmap(myArrow, visibleRect.left + offsetLeft
				+ animationMove, yAxisPoint, null);
	}

	/**
	 * Draw right arrow located outside of the visible part of the map
	 * 
	 * @param arrow
	 *            - bitmap of the arrow
	 * @param canvas
	 *            - the canvas on which the arrow is drawn
	 * @param yAxisPoint
	 *            - "y" pixel value
	 * @param visibleRect
	 *            - the visible rectangle of the map
	 */
	private void createRightArrow(Bitmap arrow, Canvas canvas, float yAxisPoint,
			Rect visibleRect) {
		myArrow = scaleAndRotateBitmap(-90, arrow);
		canvas.drawBitmap(myArrow, visibleRect.right - offsetRight
				+ animationMove, yAxisPoint, null);
	}

	/**
	 * Draw top arrow located outside of the visible part of the map. The arrow
	 * is diagonal when the point is also outside horizontally
	 * 
	 * @param arrow
	 *            - bitmap of the arrow
	 * @param canvas
	 *            - the canvas on which the arrow is drawn
	 * @param xAxisPoint
	 *            - "x" pixel value
	 * @param visibleRect
	 *            - the visible rectangle of the map
	 */
	private void createTopWithDiagonals(Bitmap arrow, Canvas canvas,
			float xAxisPoint, Rect visibleRect) {
		if (width + xAxisPoint > visibleRect.right) {
			myArrow = scaleAndRotateBitmap(-135, arrow);
			canvas.drawBitmap(myArrow, visibleRect.right - offsetRight
					- animationMove, visibleRect.top + offsetTop - 50
					+ animationMove, null);
		} else if (xAxisPoint < visibleRect.left) {
			myArrow = scaleAndRotateBitmap(135, arrow);
			canvas.drawBitmap(myArrow, visibleRect.left + offsetLeft
					+ animationMove, visibleRect.top + offsetTop - 50
					+ animationMove, null);
		} else {
			myArrow = scaleAndRotateBitmap(180, arrow);
			canvas.drawBitmap(myArrow, xAxisPoint, visibleRect.top + offsetTop
					+ animationMove - 50, null);
		}
	}

	/**
	 * Draw bottom arrow located outside of the visible part of the map. The
	 * arrow is diagonal when the point is also outside horizontally
	 * 
	 * @param arrow
	 *            - bitmap of the arrow
	 * @param canvas
	 *            - the canvas on which the arrow is drawn
	 * @param xAxisPoint
	 *            - "x" pixel value
	 * @param visibleRect
	 *            - the visible rectangle of the map
	 */
	private void createBottomWithDiagonals(Bitmap arrow, Canvas canvas,
			float xAxisPoint, Rect visibleRect) {
		if (width + xAxisPoint > visibleRect.right) {
			myArrow = scaleAndRotateBitmap(-45, arrow);
			canvas.drawBitmap(myArrow, visibleRect.right - offsetRight
					+ animationMove, visibleRect.bottom - offsetBottom
					+ animationMove, null);
		} else if (xAxisPoint < visibleRect.left) {
			myArrow = scaleAndRotateBitmap(45, arrow);
			canvas.drawBitmap(myArrow, visibleRect.left + animationMove,
					visibleRect.bottom - offsetBottom - animationMove, null);
		} else {
			myArrow = scaleAndRotateBitmap(0, arrow);
			canvas.drawBitmap(myArrow, xAxisPoint, visibleRect.bottom
					- offsetBottom + animationMove, null);
		}
	}

	/**
	 * Scale given bitmap to the arrow's width and height and rotate it
	 * 
	 * @param degrees
	 *            - degree of rotation
	 * @param arrow
	 *            - bitmap of the arrow
	 * @return new rotated bitmap
	 */
	public Bitmap scaleAndRotateBitmap(float degrees, Bitmap arrow) {
		// Builds a scaled and a rotated bitmap on every call, and draw calls this once per frame.
		// Diagonal angles widen the result, e.g. 150 × 150 at 45 degrees becomes about 212 × 212,
		// so the arrow draws larger than width × height.
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap bitmap = Bitmap.createScaledBitmap(arrow, width, height, true);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Getters and setters
	 * 
	 */

	public float getxAxisPoint() {
		return xAxisPoint;
	}

	public void setxAxisPoint(float xAxisPoint) {
		this.xAxisPoint = xAxisPoint;
	}

	public float getyAxisPoint() {
		return yAxisPoint;
	}

	public void setyAxisPoint(float yAxisPoint) {
		this.yAxisPoint = yAxisPoint;
	}

	public Rect getVisibleRect() {
		return visibleRect;
	}

	public void setVisibleRect(Rect visibleRect) {
		this.visibleRect = visibleRect;
	}

	public Bitmap getTutorialArrow() {
		return myArrow;
	}

	public void setTutorialArrow(Bitmap tutorialArrow) {
		// null is ignored. Each draw that shows an arrow replaces this bitmap with a freshly
		// rotated one.
		if (tutorialArrow != null) {
			this.myArrow = tutorialArrow;
		}
	}

	public void setWidth(int width) {
		// Values outside 1 to 150 are ignored, keeping the previous size.
		if (width > 0 && width <= ARROW_SIZE) {
			this.width = width;
		}
	}

	public void setHeight(int height) {
		if (height > 0 && height <= ARROW_SIZE) {
			this.height = height;
		}
	}

	public void setOffSetBottom(float offSetBottom) {
		// Zero and negative values are ignored.
		if (offSetBottom > 0) {
			this.offsetBottom = offSetBottom;
		}
	}

	public void setOffsetTop(float offsetTop) {
		// Values of 80 or less are ignored, so offsetTop stays 0 until a larger one is set.
		if (offsetTop > 80) {
			this.offsetTop = offsetTop;
		}
	}

	public void setOffsetRight(float offsetRight) {
		this.offsetRight = offsetRight;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setOffsetY(float offsetY) {
		if (offsetY >= 15 && offsetY <= 75) {
			this.offsetY = offsetY;
		}
	}

	public void setOffsetX(float offsetX) {
		if (offsetX >= 15 && offsetX <= 45) {
			this.offsetX = offsetX;
		}
	}

	public boolean isDrawingAllowed() {
		return isDrawingAllowed;
	}

	public void setDrawingAllowed(boolean isDrawingAllowed) {
		this.isDrawingAllowed = isDrawingAllowed;
	}
}
