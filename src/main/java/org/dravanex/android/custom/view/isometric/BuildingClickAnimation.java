/*
 * Records where and when a tile was tapped and turns elapsed progress into an eased value for the
 * press effect.
 */
package org.dravanex.android.custom.view.isometric;

/**
 * The press effect of a tapped tile: where the tile is drawn and when the tap happened. The
 * interpolation rises quickly from 0 at t = 0 to 1 at t = 1 and is negative for t below 0, so the
 * effect has fully worn off once the view passes 1 - t past the end.
 */
public class BuildingClickAnimation {

	private final float x;
	private final float y;
	private final long startTime;

	/**
	 * @param startTime the tap's time on SystemClock.elapsedRealtime()
	 */
	public BuildingClickAnimation(float x, float y, long startTime) {
		this.x = x;
		this.y = y;
		this.startTime = startTime;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Decelerating curve 1 - (1 - t)^2.
	 */
	public float getInterpolation(float t) {
		// Worked values: t = 0.25 gives 0.4375 and t = 0.5 gives 0.75; the curve is symmetric
		// about t = 1, so past 1 it falls again (t = 1.5 gives 0.75).
		return 1f - (1f - t) * (1f - t);
	}
}
