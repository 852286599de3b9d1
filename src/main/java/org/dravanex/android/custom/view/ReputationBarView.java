/*
 * Draws a reputation bar: a background bitmap, a frame bitmap centred on it, and a nine-patch fill
 * whose width is proportional to where current sits between min and max. setReputationProgress
 * copies the values from a Reputation and posts a redraw. onDraw then picks the fill colour and
 * asks getOrangeBarBounds for its rectangle. All geometry is measured against the background
 * bitmap's size, which onMeasure also reports as the preferred size, so the bitmaps decoded in
 * init are needed before measuring or drawing.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.utils.PhotoShopUtil;

public class ReputationBarView extends View{

        /**
         * Name that, on a positive reputation, selects the orange fill instead of green.
         */
        private static final String NEUTRAL = "neutral";
        /**
         * Range and value copied from the last Reputation; all stay 0 until setReputationProgress
         * runs, so no fill is drawn before then.
         */
        private int max;
        private int min;
        private int current;

        private String name;
        private boolean isPositive;

        private Bitmap background;
        private Bitmap barRamk;

        private NinePatchDrawable barOrange;
        private NinePatchDrawable barGreen;
        private NinePatchDrawable barRed;

        private Paint filterPaint;

        public ReputationBarView(Context context) {
            super(context);
            init();
        }
        public ReputationBarView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init(){
            background = getBitmap(R.drawable.reputation_bar_background);
            barRamk = getBitmap(R.drawable.reputation_bar_ramk);
            barOrange = (NinePatchDrawable)getResources().getDrawable(R.drawable.level_bar_bgr);
            barGreen = (NinePatchDrawable)getResources().getDrawable(R.drawable.level_bar);
            barRed = (NinePatchDrawable)getResources().getDrawable(R.drawable.red_bar);

            filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Layout editor previews skip drawing entirely.
            if(!isInEditMode()){

                canvas.drawBitmap(background, 0, 0, filterPaint);
                drawBitmapInCenter(canvas, barRamk);

                // Equal bounds would make the divisor in getOrangeBarBounds zero, so the fill is
                // skipped; a max of 0 also skips it.
                if(min != max && max != 0){
                    Rect barBounds = getOrangeBarBounds(min, max, current);
                    // Positive and named neutral gives orange, positive otherwise gives green, and
                    // not positive gives red.
                    NinePatchDrawable bar = isPositive
                            ? name.equals(NEUTRAL) ? barOrange : barGreen
                            : barRed;
                    if(bar != null){
                      bar.setBounds(barBounds);
                      bar.draw(canvas);
                    }
                }
            }
        }

        /**
         * The fill starts bgrOffset inside the frame's left edge and spans the frame width minus
         * bgrOffset on both sides, scaled by (current - min) / (max - min). Example: a frame 300
         * px wide, bgrOffset 20 px, min 0, max 100 and current 50 give factor 2.6 and right = left
         * + 130. Top and bottom are the frame's edges inset by marginTop and marginBottom.
         */
        private Rect getOrangeBarBounds(int min, int max, int current){

            float sub = (float)(max - min);
            int subCurr = current - min;

            int bgrOffset = PhotoShopUtil.dpToPx(getContext(), 20);
            int marginTop = PhotoShopUtil.dpToPx(getContext(), 6);
            int marginBottom = PhotoShopUtil.dpToPx(getContext(), 5);

            float factor = (float)(barRamk.getWidth() - bgrOffset * 2) / sub;

            int left = bgrOffset + (background.getWidth() - barRamk.getWidth())/2;
            int top = (background.getHeight() - barRamk.getHeight())/2 + marginTop;
            int right = left + (int)((float)subCurr * factor);
            int bottom = (background.getHeight() + barRamk.getHeight())/2 - marginBottom;

            Rect npdBounds = new Rect(
                    left,
                    top,
                    right,
                    bottom
            );

            return npdBounds;
        }

      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);

          // Preferred size is the background bitmap, since every drawn element is positioned
          // against it.
          int desiredWidth = background.getWidth();
          int desiredHeight = background.getHeight();

          int width;
          int height;

          //Measure Width
          int widthMode = MeasureSpec.getMode(widthMeasureSpec);
          int widthSize = MeasureSpec.getSize(widthMeasureSpec);
          if (widthMode == MeasureSpec.EXACTLY) {
              //Must be this size
              width = widthSize;
          } else if (widthMode == MeasureSpec.AT_MOST) {
              //Can't be bigger than...
              width = Math.min(desiredWidth, widthSize);
          } else {
              //Be whatever you want
              width = desiredWidth;
          }

          //Measure Height
          int heightMode = MeasureSpec.getMode(heightMeasureSpec);
          int heightSize = MeasureSpec.getSize(heightMeasureSpec);
          if (heightMode == MeasureSpec.EXACTLY) {
              //Must be this size
              height = heightSize;
          } else if (heightMode == MeasureSpec.AT_MOST) {
              //Can't be bigger than...
              height = Math.min(desiredHeight, heightSize);
          } else {
              //Be whatever you want
              height = desiredHeight;
          }

          //MUST CALL THIS
          setMeasuredDimension(width, height);
      }

        public void setReputationProgress(ResultShopEntity.Reputation reputation){
            this.min = reputation.getMin();
            this.max = reputation.getMax();
            this.current = reputation.getCurrent();
            this.isPositive = reputation.isPositive();
            this.name = reputation.getName();

            // postInvalidate lets this be called off the UI thread; drawing happens on a later
            // frame.
            postInvalidate();
        }

        public int getCurrent(){
            return current;
        }

        /**
         * Centres relative to the background bitmap rather than the view's measured size; odd
         * differences round down by integer division.
         */
        private void drawBitmapInCenter(Canvas canvas, Bitmap bitmap){

            canvas.drawBitmap(bitmap, (background.getWidth() - bitmap.getWidth())/2, (background.getHeight() - bitmap.getHeight())/2, filterPaint);
        }

        private Bitmap getBitmap(int resourceId){

            return BitmapFactory.decodeResource(getResources(), resourceId);
        }
    }
