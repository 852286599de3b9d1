/*
 * Holds a zoom level clamped between a max zoom out and a max zoom in derived from constructor
 * factors, and tracks whether the level has entered a band near either limit. The constructor
 * builds a ScaleInfo for the screen density. setZoom turns it into limits and bounce thresholds
 * and resets the current zoom to the normal level; setScaleFactorCorrector repeats this with every
 * limit shifted. zoom() records a requested level, updates the bounce flags, clamps the level and
 * reports it to the listener.
 */
package org.dravanex.android.custom.view.isometric;

import android.util.DisplayMetrics;

public class Zoomer {
	private ScaleInfo mScaleInfo;
	private float mNormalZoom;
	private float mMaxZoomOut;
	private float mMaxZoomIn;
	private float bounceZoomOut;
	private float bounceZoomIn;
	private boolean isBounceZoomOut;
	private boolean isBounceZoomIn;
	private float bounceScale;
	private float mCurrentZoom;
	private boolean zoomEnabled;
	private float scaleFactorCorrector;
	private OnZoomFinishedListener onZoomFinishedListener;
	private boolean isStatic;

	public interface OnZoomFinishedListener {

		void onZoomFinished(float zoom);
	}

	private class ScaleInfo {
		private float zoomOutFactor;
		private float normalFactor;
		private float zoomInFactor;

		public static final int NODPI_SCALE_INFO = 0;
		public static final int MDPI_SCALE_INFO = 1;
		public static final int HDPI_SCALE_INFO = 2;
		public static final int XHDPI_SCALE_INFO = 3;

		private ScaleInfo(int densityChoose, float zoomOutFactor,
				float normalFactor, float zoomInFactor) {
			// getScaleInfoByDevice passes a zoomOutFactor of 1, so the three density cases give
			// normal and zoom-in factors equal to the arguments. The no-density case sets all
			// three factors to zoomOutFactor, which fixes the zoom at 1.
			switch (densityChoose) {
			case NODPI_SCALE_INFO:
				this.zoomOutFactor = zoomOutFactor;
				this.normalFactor = zoomOutFactor;
				this.zoomInFactor = zoomOutFactor;
				break;
			case MDPI_SCALE_INFO:
			case HDPI_SCALE_INFO:
			case XHDPI_SCALE_INFO:
				this.zoomOutFactor = zoomOutFactor;
				this.normalFactor = zoomOutFactor * normalFactor;
				this.zoomInFactor = zoomOutFactor * zoomInFactor;
				break;
			}
		}
	}

	public Zoomer(IsometricMapView view, boolean forDensity,
			float normalFactor, float zoomInFactor) {
		this.zoomEnabled = true;
		this.bounceScale = 0.16f;
		this.isStatic = false;
		this.mScaleInfo = getScaleInfoByDevice(view, forDensity, normalFactor,
				zoomInFactor);
		this.scaleFactorCorrector = 0f;
		// setZoom reads mScaleInfo and setBounceZoom reads bounceScale, so both must be assigned
		// before this call.
		setZoom();
	}

	public void setScaleFactorCorrector(float scaleFactorCorrector) {
		// The corrector is stored minus one and subtracted from every limit: a corrector of 1.5
		// turns a normal zoom of 2 into 1.5, and the default of 0 equals a corrector of 1.
		this.scaleFactorCorrector = scaleFactorCorrector - 1;
		setZoom();
	}

	private void setZoom() {
		this.mNormalZoom = mScaleInfo.normalFactor - scaleFactorCorrector;
		this.mMaxZoomOut = mScaleInfo.zoomOutFactor - scaleFactorCorrector;
		this.mMaxZoomIn = mScaleInfo.zoomInFactor - scaleFactorCorrector;
		this.mCurrentZoom = mNormalZoom;
		setBounceZoom();
	}

	private void setBounceZoom() {
		// The thresholds sit 16% inside the limits: a max zoom in of 3 gives 2.52, and a max zoom
		// out of 1 gives 1.16.
		this.bounceZoomIn = mMaxZoomIn - bounceScale * mMaxZoomIn;
		this.bounceZoomOut = mMaxZoomOut + bounceScale * mMaxZoomOut;

	}

	public void zoom(float newZoom) {
		if (zoomEnabled) {
			this.mCurrentZoom = newZoom;
			// The bounce flags are judged on the requested value before clamping.
			checkBounceZoom();
			if (this.mCurrentZoom < this.mMaxZoomOut) {
				this.mCurrentZoom = this.mMaxZoomOut;
			}
			if (this.mCurrentZoom > this.mMaxZoomIn) {
				this.mCurrentZoom = this.mMaxZoomIn;
			}
			fireOnZoomFinished();
		}
	}

	public float getCurrZoom() {
		// A static zoomer reports 1 to callers and the listener, while zoom() still updates the
		// stored level.
		return isStatic ? 1f : mCurrentZoom;
	}

	private ScaleInfo getScaleInfoByDevice(IsometricMapView view,
			boolean forDensity, float normalFactor, float zommInFactor) {
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		float zoomOutFactor = 1f;
		if (!forDensity) {
			return new ScaleInfo(ScaleInfo.NODPI_SCALE_INFO, zoomOutFactor,
					normalFactor, zommInFactor);
		}
		// The three tiers, split at 160 and 240, cover every densityDpi value.
		boolean isMdpi = metrics.densityDpi <= 160;
		if (isMdpi) {
			return new ScaleInfo(ScaleInfo.MDPI_SCALE_INFO, zoomOutFactor,
					normalFactor, zommInFactor);
		}
		boolean isHdpi = metrics.densityDpi > 160 && metrics.densityDpi <= 240;
		if (isHdpi) {
			return new ScaleInfo(ScaleInfo.HDPI_SCALE_INFO, zoomOutFactor,
					normalFactor, zommInFactor);
		}
		boolean isXHdpi = metrics.densityDpi > 240;
		if (isXHdpi) {
			return new ScaleInfo(ScaleInfo.XHDPI_SCALE_INFO, zoomOutFactor,
					normalFactor, zommInFactor);
		}
		return null;
	}

	private void fireOnZoomFinished() {
		if (onZoomFinishedListener != null) {
			onZoomFinishedListener.onZoomFinished(getCurrZoom());
		}
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public boolean isEnabled() {
		return zoomEnabled;
	}

	private void checkBounceZoom() {
		// isBounceZoomIn is set once the zoom drops below bounceZoomOut and cleared once it rises
		// above it; isBounceZoomOut mirrors this at bounceZoomIn. A value exactly on a threshold
		// leaves the flag as it was.
		if (this.mCurrentZoom < this.bounceZoomOut) {
			this.isBounceZoomIn = true;
		}
		if (this.mCurrentZoom > this.bounceZoomIn) {
			this.isBounceZoomOut = true;
		}
		if (this.isBounceZoomIn && this.mCurrentZoom > this.bounceZoomOut) {
			this.isBounceZoomIn = false;
		}
		if (this.isBounceZoomOut && this.mCurrentZoom < this.bounceZoomIn) {
			this.isBounceZoomOut = false;
		}

	}

	public boolean isBounceZoomIn() {
		return isBounceZoomIn;
	}

	public boolean isBounceZoomOut() {
		return isBounceZoomOut;
	}

	public void setOnZoomFinishedListener(
			OnZoomFinishedListener onZoomFinishedListener) {
		this.onZoomFinishedListener = onZoomFinishedListener;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

}
