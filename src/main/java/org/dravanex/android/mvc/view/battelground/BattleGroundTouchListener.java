/*
 * Turns a touch gesture on a view into a drag once the finger moves more than OFFSET pixels from
 * where the gesture began, and into a click when the gesture ends. The first event of each gesture
 * records the origin, and ACTION_UP and ACTION_CANCEL reset it. The drag carries the view's tag as
 * plain-text clip data and publishes the raw touch point through
 * InventoryTouchListener.TouchPoint. BattleEventShadowBuilder draws the shadow.
 */
package org.dravanex.android.mvc.view.battelground;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.dravanex.android.R;
import org.dravanex.android.mvc.view.inventory.InventoryTouchListener;
import org.dravanex.android.utils.AnimationUtil;

public class BattleGroundTouchListener implements View.OnTouchListener {

    /**
     * Distance in pixels along either axis that the finger must pass before a drag starts.
     */
    private static final int OFFSET = 150;

    /**
     * Only ACTION_CANCEL and ACTION_UP set this back to true, so the origin is kept across the
     * events of one gesture.
     */
    private boolean firstTouch = true;

    private float firstX;
    private float firstY;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (firstTouch) {
            firstX = event.getX();
            firstY = event.getY();

            firstTouch = false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_CANCEL: {
                firstTouch = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Each axis is tested on its own, which gives a square around the origin. With
                // origin (100,100), a move to (260,120) starts a drag because 260 > 250, while a
                // move to (200,200) does not.
                if (event.getX() > firstX + OFFSET || event.getX() < firstX - OFFSET || event.getY() < firstY - OFFSET || event.getY() > firstY + OFFSET) {
                    // The tag is cast to CharSequence, so the view's tag must be one.
                    ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
                    ClipData dragData = new ClipData(v.getTag().toString(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);

                    int touchXCoord = (int) event.getX();
                    int touchYCoord = (int) event.getY();

                    // The stored point keeps its sign, and only the shadow touch point below is
                    // made non-negative.
                    InventoryTouchListener.TouchPoint.setInstance(touchXCoord, touchYCoord);

                    if (touchXCoord < 0) {
                        touchXCoord *= -1;
                    }
                    if (touchYCoord < 0) {
                        touchYCoord *= -1;
                    }
                    BattleEventShadowBuilder shadowBuilder = new BattleEventShadowBuilder(v, touchXCoord, touchYCoord);
                    if (v != null) {
                        v.startDrag(dragData, shadowBuilder, v, 0);
                        // The view is hidden while its shadow is dragged.
                        v.setVisibility(View.INVISIBLE);
                    }

                }
                break;
            }

            case MotionEvent.ACTION_UP:
                firstTouch = true;
                AnimationUtil.scaleClickAnimation(v);
                v.performClick();
                break;

            default:
                break;
        }

        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }


    /**
     * Builds a shadow from the view's drawing cache, stretched over a gray-filled canvas, with the
     * touch point given at construction.
     */
    public static class BattleEventShadowBuilder extends View.DragShadowBuilder {

        private int touchPointX;
        private int touchPointY;

        public BattleEventShadowBuilder(View view, int touchPointX, int touchPointY) {
            super(view);
            this.touchPointX = touchPointX;
            this.touchPointY = touchPointY;
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);

            shadowTouchPoint.set(touchPointX, touchPointY);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            super.onDrawShadow(canvas);

            // The shadow works only for a BattleCreatureView, and any other view makes this cast
            // throw.
            BattleCreatureView image = ((BattleCreatureView) this.getView());

            Paint paint = new Paint();
            int color = image.getResources().getColor(R.color.InventoryGray);
            paint.setColor(color);
            Rect source = new Rect(0, 0, image.getWidth(), image.getHeight());
            // The whole view is scaled into the full shadow canvas, whose size the superclass
            // metrics set from the view.
            Rect bitmapRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(bitmapRect, paint);
            canvas.drawBitmap(image.getDrawingCache(), source, bitmapRect, null);
        }
    }
}
