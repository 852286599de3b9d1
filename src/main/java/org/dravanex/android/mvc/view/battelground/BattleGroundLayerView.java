/*
 * Draws one bitmap as a vertically scrolling, endlessly repeating layer. After startMoving, each
 * onDraw adds moveSpeed pixels to the scroll offset and asks for another frame. stopMoving clears
 * the flag that keeps this going.
 */
package org.dravanex.android.mvc.view.battelground;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class BattleGroundLayerView extends View {

    /**
     * Speeds are the pixels added to the scroll offset on each drawn frame.
     */
    public static final int DEFAULT_SPEED = 0;

    public static final int LAYER_ONE_SPEED = 2;

    public static final int LAYER_TWO_SPEED = 2;

    public static final int LAYER_THREE_SPEED = 1;

    private Bitmap image;

    private int imgMoveY = 0;

    private boolean startMove = false;

    private int moveSpeed = DEFAULT_SPEED;

    public BattleGroundLayerView(Context ctx) {
        super(ctx);
        // Clears the will-not-draw flag so that onDraw is called.
        setWillNotDraw(false);
    }

    public BattleGroundLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BattleGroundLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setBattleGroundLayerImage(int backgroundNum) {
        // The argument is used as a drawable resource id, and the scroll offset keeps its current
        // value.
        image = BitmapFactory.decodeResource(getResources(), backgroundNum);
        invalidate();
    }

    public void startMoving() {
        startMove = true;

        invalidate();
    }

    public void stopMoving() {
        startMove = false;
    }

    public void setMoveSpeed(int speed) {
        moveSpeed = speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null) {
            doDrawRunning(canvas);

            if (startMove) {
                // Invalidating from inside onDraw forms the animation loop, and stopMoving ends it
                // after the current frame.
                invalidate();
            }

        }
    }

    private void doDrawRunning(Canvas canvas) {
        imgMoveY += moveSpeed; //move speed
        // newY is where a second copy, stacked directly above the first, begins. With a 100 px
        // image and speed 2, an offset of 40 draws copies at 40 and -60. At offset 100, newY is 0,
        // so the offset returns to 0 and a single copy is drawn.
        int newY = imgMoveY - image.getHeight();
        if (newY >= 0) {
            // the image has scrolled a full height, wrap around
            imgMoveY = 0;
            canvas.drawBitmap(image, 0, imgMoveY, null);
        } else {
            canvas.drawBitmap(image, 0, imgMoveY, null);
            canvas.drawBitmap(image, 0, newY, null);
        }
    }
}
