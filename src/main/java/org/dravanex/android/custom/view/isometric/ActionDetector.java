/*
 * Turns raw touch events into tap, double-tap, scroll, fling and zoom callbacks on one optional
 * listener. onTouch feeds each event to the scale detector and then to the gesture detector. While
 * a pinch runs, and for 150 ms after it ends, scaleInProgress blocks scroll and fling so a lifted
 * finger does not pan. A Handler runnable clears that flag, and zoom factors are damped before
 * they reach the listener.
 */
package org.dravanex.android.custom.view.isometric;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ActionDetector {

	private static final float ZOOM_SPEED = 0.1f;

	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (onActionListener != null) {
				float x = e.getX();
				float y = e.getY();
				onActionListener.onTap(x, y);
			}

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Both checks are needed: the detector's own state ends with the pinch, while
			// scaleInProgress stays true through the 150 ms grace period.
			if (!scaleDetector.isInProgress() && !scaleInProgress) {
				if (onActionListener != null) {
					onActionListener.onScroll(distanceX, distanceY);
				}
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (onActionListener != null) {
				float x = e.getX();
				float y = e.getY();
				onActionListener.onDoubleTap(x, y);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			if (!scaleDetector.isInProgress() && !scaleInProgress) {
				if (onActionListener != null) {
					onActionListener.onFling(velocityX, velocityY);
				}
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true makes the gesture detector report the down event as handled.
			return true;
		}

	};

	private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			scaleInProgress = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (onActionListener != null) {
				fireOnScale(detector);
			}
			scaleInProgress = true;
			return true;
		}

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clears the flag only after 150 ms, so the one-finger movement left after a pinch is
            // not taken as a scroll or fling.
            dellayScaleRelease.postDelayed(releaseScale, 150);
        }
    };

    protected OnActionListener onActionListener;
	protected GestureDetectorCompat gestureDetector;
	protected ScaleGestureDetector scaleDetector;
    private Handler dellayScaleRelease;
    private Runnable releaseScale;
    private boolean scaleInProgress;

	public ActionDetector(Context context) {
		init(context);
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}

	public boolean isScaleInProgress() {
		return scaleInProgress;
	}

	private void init(Context context) {
		gestureDetector = new GestureDetectorCompat(context, gestureListener);
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
        // A Handler created without a Looper argument binds to the constructing thread's Looper,
        // so the detector must be built on a thread that has one.
        dellayScaleRelease = new Handler();
        releaseScale = new Runnable() {
            @Override
            public void run() {
                scaleInProgress = false;
            }
        };
	}

	public boolean onTouch(MotionEvent event) {
		// The && short-circuits, so the gesture detector sees the event only when the scale
		// detector returns true.
		return scaleDetector.onTouchEvent(event)
				&& gestureDetector.onTouchEvent(event);
	}

	private void fireOnScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();
		// Pulls the factor 10% of the way toward 1: a factor of 1.2 gives a corrector of 0.02 and
		// reports 1.18, while 0.8 reports 0.82.
		float scaleCorrector = (scaleFactor - 1) * ZOOM_SPEED;
		scaleFactor = scaleFactor - scaleCorrector;
		onActionListener.onZoom(scaleFactor);
	}

	public interface OnActionListener {
		void onTap(float x, float y);

		void onScroll(float distanceX, float distanceY);

		void onDoubleTap(float x, float y);

		void onFling(float velocityX, float velocityY);

		void onZoom(float scaleFactor);
	}

}
