/*
 * Turns touches on inventory item views into either a click, when the finger is lifted, or a drag,
 * once the finger moves more than OFFSET pixels from where it went down. The press position is
 * kept per listener instance in firstX and firstY. When a drag starts, the view's tag becomes the
 * clip data, EventDragShadowBuilder draws the view's bitmap over a gray fill with the grab point
 * kept under the finger, and TouchPoint stores the touch position in static state for later
 * readers.
 */
package org.dravanex.android.mvc.view.inventory;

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

import org.dravanex.android.R;
import org.dravanex.android.utils.AnimationUtil;

public class InventoryTouchListener implements View.OnTouchListener {

    protected float firstX;
    protected float firstY;

    /**
     * The movement box is strict: after a press at (100,100), a move to (151,100) starts a drag,
     * but a move to (150,100) does not.
     */
    protected static final int OFFSET = 50;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstX = event.getX();
                firstY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Restores visibility, because starting a drag hides the view.
                v.setVisibility(View.VISIBLE);
                AnimationUtil.scaleClickAnimation(v);
                v.performClick();
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getX() > (firstX + OFFSET) || event.getX() < (firstX - OFFSET)
                    || event.getY() < (firstY - OFFSET) || event.getY() > (firstY + OFFSET)) {
                    // The tag is cast to CharSequence, so it must be one, such as the "data"
                    // string; its text also becomes the clip label.
                    ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
                    String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                    String stringTag = v.getTag().toString();
                    ClipData dragData = new ClipData(stringTag, mimeTypes, item);

                    int touchXCoord = (int) event.getX();
                    int touchYCoord = (int) event.getY();
                    // Stored before the sign flip, so TouchPoint can hold negative coordinates.
                    InventoryTouchListener.TouchPoint.setInstance(touchXCoord, touchYCoord);

                    // The shadow touch point must not be negative, so the sign is flipped: -12
                    // becomes 12.
                    if (touchXCoord < 0) {
                        touchXCoord = touchXCoord * -1;
                    }
                    if (touchYCoord < 0) {
                        touchYCoord = touchYCoord * -1;
                    }

                    View.DragShadowBuilder dragBuilder = new EventDragShadowBuilder(v, touchXCoord, touchYCoord);

                    if (v != null) {
                        // The view itself is passed as local state so the drop handler can reach
                        // it, and it is hidden while its shadow is dragged.
                        v.startDrag(dragData, dragBuilder, v, 0);
                        v.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            default:
                break;
        }
        // Consuming every event keeps later MOVE and UP events coming to this listener.
        return true;
    }

    public static class EventDragShadowBuilder extends View.DragShadowBuilder {
        private int touchPointX;
        private int touchPointY;

        public EventDragShadowBuilder(View view, int touchPointX, int touchPointY) {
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

            final View image = getView();
            Bitmap bitmap;

            bitmap = image.getDrawingCache();

            if (!image.isDrawingCacheEnabled() || bitmap == null) {
                bitmap = ((BitmapDrawable) image.getBackground()).getBitmap();
            }

            final Paint paint = new android.graphics.Paint();

            int color = image.getResources().getColor(R.color.InventoryGray);
            paint.setColor(color);
            Rect rectSource = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect rectTarget = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

            canvas.drawRect(rectTarget, paint);
            canvas.drawBitmap(bitmap, rectSource, rectTarget, null);
        }
    }

    /**
     * Static holder shared across all listeners: the first point recorded by setInstance stays
     * until getInstance is read.
     */
    public static class TouchPoint {
        private static TouchPoint touchPoint = null;
        private static boolean setOnce = false;

        private int xCoord;
        private int yCoord;

        private TouchPoint(int x, int y) {
            setXCoord(x);
            setYCoord(y);
        }

        // Only the first point is kept until getInstance() is called
        public static void setInstance(int x, int y) {
            if (!setOnce) {
                touchPoint = new TouchPoint(x, y);
                setOnce = true;
            }
        }

        /**
         * Resetting setOnce lets the next setInstance replace the point; before any drag, this
         * returns null.
         */
        public static TouchPoint getInstance() {
            setOnce = false;
            return touchPoint;
        }

        public int getYCoord() {
            return yCoord;
        }

        public void setYCoord(int yCoord) {
            this.yCoord = yCoord;
        }

        public int getXCoord() {
            return xCoord;
        }

        public void setXCoord(int xCoord) {
            this.xCoord = xCoord;
        }
    }


}
