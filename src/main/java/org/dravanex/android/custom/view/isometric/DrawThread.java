/*
 * Drives rendering from its own thread. While running, it locks the surface canvas, posts an
 * invalidate to the view, advances animations by the elapsed milliseconds and sleeps to hold the
 * frame rate. A redraw request breaks the inner loop so prepareForRendering runs before drawing
 * resumes, and stopDrawing clears both flags so run() returns.
 */
package org.dravanex.android.custom.view.isometric;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {
	
	private static final String TAG = "DrawThread";
	
	public static final int FPS_DEFAULT = 10;
	public static final int FPS_ANIMATING = 40;

	private boolean isThreadStarted;
	private boolean isDrawingStarted;
	private boolean redrawRequested;
	
	private int fps;
	private long currentTime;
	private long lastUpdate;
	private long sleepTime;
	private long nextTick;
	private long deltaTime;
	
	private IsometricMapView view;
	private SurfaceHolder holder;
	
	public DrawThread(IsometricMapView view, SurfaceHolder surfaceHolder) {
		this.view = view;
		this.holder = surfaceHolder;
		isThreadStarted = false;
		isDrawingStarted = false;
		redrawRequested = false;
		setPriority(Thread.MAX_PRIORITY);
		fps = FPS_DEFAULT;
	}

	@Override
	public void run() {
		while (isThreadStarted){
			if (redrawRequested) {
				view.prepareForRendering();
				redrawRequested = false;
			}
			while (isDrawingStarted) {
				render();
				// Frame period in milliseconds: 10 fps gives 100 ms and 40 fps gives 25 ms.
				int skip_tick = 1000/fps;
				
				currentTime = System.currentTimeMillis();
				deltaTime = currentTime - lastUpdate;
				// The first frame has no previous time, so animations advance only from the second
				// frame on.
				if (lastUpdate != 0)
					view.updateAnimations(deltaTime);
				lastUpdate = currentTime;
				
				nextTick = currentTime + skip_tick;
				sleepTime = nextTick - System.currentTimeMillis();
				if (sleepTime >= 0) {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						Log.d(TAG, "Draw thread interrupted");
					}
				}
				// Leaves the drawing loop so the outer loop can call prepareForRendering before
				// drawing again.
				if (redrawRequested)
					break;
			}
		}
	}
	
	private void render(){
		Canvas c = null;
		try {
			c = holder.lockCanvas(null);
			synchronized (holder) {
				view.postInvalidate();
			}
		} finally {
			if(c != null){
				holder.unlockCanvasAndPost(c);
			}
		}
	}
	
	@Override
	public synchronized void start() {
		// flags must be set before the thread runs, otherwise run() may exit at once
		isThreadStarted = true;
		isDrawingStarted = true;
		super.start();
	}
	
	/**
	 * Clearing both flags ends the inner loop and then the outer loop after the current frame.
	 */
	public synchronized void stopDrawing() {
		isThreadStarted = false;
		isDrawingStarted = false;
	}
	
	public synchronized void requestRedraw() {
		redrawRequested = true;
	}

	public synchronized void setFPS(int fps) {
		this.fps = fps;
	}
}
