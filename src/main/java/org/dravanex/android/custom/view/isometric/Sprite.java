/*
 * Animates one sprite-sheet figure along a straight line from a start point to an end point over
 * duration milliseconds. update advances the position from wall-clock time at most fps times per
 * second and steps the column frame. On arrival it swaps start and end to walk back while
 * repeatCount allows. draw cuts the current cell from the sheet: the frame counter picks its
 * column, and a table filled by setRowForDirection picks its row from the direction of travel.
 */
package org.dravanex.android.custom.view.isometric;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Map;

@SuppressLint("RtlHardcoded")
public class Sprite {
	
	public static final int REPEAT_INFINITY = -1;
	private static final float TOLERANCE = 0.01f;
	public static final int FPS_DEFAULT = 10;
	
	public static enum Direction {
		UP(0),
		LEFT(1),
		DOWN(2),
		RIGHT(3);
		
		private int value;
		
		Direction(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}

	private long duration;

	private float width;
	private float height;
	private float x, y;
	private float startX = 0;
	private float startY = 0;
	private float endX = 0;
	private float endY = 0;
	private boolean isStarted;
    private boolean isNextUpdate;
	private float currentValue;
    /**
     * Holds one row per Direction value; all start at 0, so every direction draws row 0 until it
     * is set.
     */
    int[] DIRECTION_TO_ANIMATION_MAP = new int[] {0, 0, 0, 0};
	private RectF dst = new RectF();
	private Rect src = new Rect();
	private Bitmap bitmap;
	private Paint paint;
    private int currentFrame;
    private int numColumns;
    private int repeatCount;
    private long startTime;
    private long currentTime;
    private long elapsedTime;
    private long nextUpdateTime;
    private int fps;

    public Sprite(Bitmap bitmap,
                  int numRows,
                  int numColumns,
                  Point startPoint,
                  Point endPoint,
                  long duration) {
		currentFrame = 0;
		isStarted = false;
        isNextUpdate = false;
		this.bitmap = bitmap;
        this.numColumns = numColumns;
		// Integer division happens before the float store, so a 250 px sheet with 4 columns gives
		// cells 62 px wide.
		this.width = bitmap.getWidth() / numColumns;
		this.height = bitmap.getHeight() / numRows;
        setStartX(startPoint.x);
        setStartY(startPoint.y);
        setEndX(endPoint.x);
        setEndY(endPoint.y);
		this.duration = duration;
		initPaint();
		// elapsedTime is 0 here, so the sprite starts at its start point when duration is
		// positive.
		this.x = getCurrentValue(startX, endX, elapsedTime);
		this.y = getCurrentValue(startY, endY, elapsedTime);
		fps = FPS_DEFAULT;
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG  | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

	public float getCurrentValueX(long currentTime) {
		return getCurrentValue(startX, endX, currentTime);
	}

	public float getCurrentValueY(long currentTime) {
		return getCurrentValue(startY, endY, currentTime);
	}

	private float getCurrentValue(float startValue, float endValue, long currentTime) {
		// At or past duration the exact end value is returned, which the equality test in update
		// relies on; otherwise the value is interpolated, so start 0, end 100, duration 1000 and
		// time 250 give 25.
		if (currentTime >= duration) {
			currentValue = endValue;
		} else {
			currentValue = (currentTime * (endValue - startValue) / duration) + startValue;
            if (currentTime >= duration) {
                currentValue = endValue;
            }
        }
		return currentValue;
	}

	public void update(long deltaTime) {
		if (!isStarted) {
			// After a reversal isStarted is false, so the clock restarts from the new start point.
			startTime = System.currentTimeMillis();
			isStarted = true;
		}
        if(!isNextUpdate){
            isNextUpdate = true;
            nextUpdateTime = startTime;
        }
        currentTime = System.currentTimeMillis();
        long animationTime = currentTime - startTime + elapsedTime;

        // Limits steps to one per 1000/fps ms, for example every 100 ms at 10 fps.
        if(currentTime >= nextUpdateTime) {
            int skipTicks = 1000/fps;

            nextUpdateTime = currentTime + skipTicks;
            x = getCurrentValueX(animationTime);
            y = getCurrentValueY(animationTime);

            // on reaching the target, swap start and end to play the path back
            if (x == endX && y == endY && repeatCount != 0) {
                isStarted = false;
                endX = startX;
                endY = startY;
                startX = x;
                startY = y;
                // REPEAT_INFINITY is never counted down. A count of 2 takes the sprite out, back
                // and out again before it stays, and the default of 0 never reverses.
                if (repeatCount != REPEAT_INFINITY) {
                    repeatCount--;
                }
            }
            // The frame cycles from 0 to numColumns - 1 and keeps advancing even at rest.
            currentFrame = ++currentFrame % numColumns;
        }
	}

	public void draw(Canvas canvas){
		float srcX = currentFrame * width;
		float srcY = getAnimationRow() * height;
		src.set(Math.round(srcX), Math.round(srcY), Math.round(srcX + width), Math.round(srcY + height));
		// The destination is one cell in size, centered on x and y.
		dst.set(Math.round(x - width/2), Math.round(y - height/2), Math.round(x + width/2),
                Math.round(y + height/2));
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, src, dst, paint);
		}
	}

	private int getAnimationRow() {
		// atan2 takes dx first, so the angle is measured from the +y axis; dividing by quarter
		// turns and adding 2 maps it into 0..4. Moving down gives 2 (DOWN), right gives 3 (RIGHT)
		// and left gives 1 (LEFT), while up gives 4 or 0, which % 4 turns into 0 (UP). At rest
		// atan2(0, 0) is 0, so DOWN's row is used.
		double dirDouble = (Math.atan2(endX - x, endY - y) / (Math.PI / 2) + 2);
		int direction = (int) Math.round(dirDouble) % 4;
		return DIRECTION_TO_ANIMATION_MAP[direction];
	}

	public void setRowsForDirections(Map<Direction, Integer> directionToRowIndex) {
		for (Map.Entry<Direction, Integer> entrySet : directionToRowIndex.entrySet()) {
			Direction direction = entrySet.getKey();
			Integer rowIndex = entrySet.getValue();
			setRowForDirection(rowIndex, direction);
		}
	}

	public void setRowForDirection(int rowIndex, Direction direction) {
		DIRECTION_TO_ANIMATION_MAP[direction.getValue()] = rowIndex;
	}

	public boolean isAtRest() {
		// Being within 0.01 of the end on both axes counts as being at rest.
		boolean isAtTargetX = Math.abs(endX - x) < TOLERANCE;
		boolean isAtTargetY = Math.abs(endY - y) < TOLERANCE;
		return isAtTargetX && isAtTargetY;
	}

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    /**
     * Sets the frames per second of the sprite animation.
     */
    public void setFPS(int fps) {
        this.fps = fps;
    }
}
