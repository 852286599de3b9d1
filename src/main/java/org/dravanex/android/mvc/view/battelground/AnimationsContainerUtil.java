/*
 * Plays frame-by-frame animations by swapping drawable resources into an ImageView on a Handler
 * timer. A caller gets the shared instance, then builds a FramesSequenceAnimation either on a
 * fresh ImageView overlaid on an existing view or on an ImageView it supplies. The animation may
 * then be given listeners and a start delay before start(). stop() only clears a flag; the next
 * scheduled tick does the actual teardown and notifies both listeners. Where
 * VersionUtil.hasHoneycomb() holds, frames are decoded into one reused bitmap sized from the first
 * frame.
 */
package org.dravanex.android.mvc.view.battelground;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import org.dravanex.android.utils.VersionUtil;

public class AnimationsContainerUtil {

    /**
     * Frame rate used when a caller passes fps 0; at 30 each tick is 1000 / 30 = 33 ms apart.
     */
    public static int FPS = 30;
    private static AnimationsContainerUtil mInstance;

    private AnimationsContainerUtil() {

    }

    /**
     * Lazily creates the single instance on first call; the class has no state of its own beyond
     * it.
     */
    public static AnimationsContainerUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AnimationsContainerUtil();
        }
        return mInstance;
    }

    /**
     * Draws into a new overlay ImageView instead of the given view, and passes
     * removeViewOnAnimationStop true so the overlay is taken out of the parent once the animation
     * ends.
     */
    public FramesSequenceAnimation createAnimation(View view, int[]frames, int fps, boolean endAnimationOnFrameEnd) {
        if ( fps == 0 ) {
            fps = FPS;
        }

        ImageView imageView = getImageView(view);
        return new FramesSequenceAnimation(imageView, frames, fps, endAnimationOnFrameEnd, true);
    }

    /**
     * Draws straight into the caller's ImageView, which is left attached and visible when the
     * animation ends.
     */
    public FramesSequenceAnimation createAnimationOnView(ImageView imageView, int[]frames, int fps, boolean endAnimationOnFrameEnd) {
        if ( fps == 0 ) {
            fps = FPS;
        }

        return new FramesSequenceAnimation(imageView, frames, fps, endAnimationOnFrameEnd, false);
    }

    /**
     * Copies the view's position and current size onto a new ImageView and adds it to the same
     * parent. The view must already be laid out and attached to a ViewGroup, or the size is 0 or
     * the parent cast fails.
     */
    private ImageView getImageView(View view) {
        float x = view.getX();
        float y = view.getY();
        int width = view.getWidth();
        int height = view.getHeight();

        Context context = view.getContext();
        ViewGroup parent = (ViewGroup) view.getParent();

        ImageView imageView = new ImageView(context);
        imageView.setX(x);
        imageView.setY(y);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        parent.addView(imageView);

        return imageView;
    }

    public class FramesSequenceAnimation {
        private int[] mFrames;
        private int mIndex;
        private boolean mShouldRun;
        private boolean mIsRunning;
        /**
         * Soft reference so the animation does not keep the view alive; a cleared reference ends
         * the animation on the next tick.
         */
        private SoftReference<ImageView> mSoftReferenceImageView;
        private Handler mHandler;
        private int mDelayMillis;
        private boolean endAnimationOnFrameEnd;
        private boolean removeViewOnAnimationStop;
        private BitmapFactory.Options mBitmapOptions;

        private FrameSequenceAnimationListener listener;
        private FrameSequenceAnimationAdapterListener adapterListener;

        /**
         * Guards onAnimationStart so it fires only once per animation object, even if start() is
         * called again later.
         */
        private boolean runOnce = false;
        private long startDelay = 0;

        public FramesSequenceAnimation(ImageView imageView, int[] frames, int fps, boolean endAnimationOnFrameEnd, boolean removeViewOnAnimationStop) {
            // A Handler created this way posts to the looper of the constructing thread, so every
            // tick runs there.
            mHandler = new Handler();
            mFrames = frames;
            // Starts at -1 so the first getNext() call returns frame 0.
            mIndex = -1;
            mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
            mShouldRun = false;
            mIsRunning = false;
            mDelayMillis = 1000 / fps;
            this.endAnimationOnFrameEnd = endAnimationOnFrameEnd;
            this.removeViewOnAnimationStop = removeViewOnAnimationStop;

            if (VersionUtil.hasHoneycomb()) {
                mBitmapOptions = createBitmapOptions(imageView.getResources(), mFrames[0]);
            }
        }

        /**
         * Advances the index and returns the frame to show. With 7 frames and
         * endAnimationOnFrameEnd set, the call after index 6 moves to 7, steps back to 6 and
         * clears mShouldRun, so the last frame is shown again and the following tick ends the
         * animation. Without that flag the index wraps to 0 and it loops until stop().
         */
        private int getNext() {
            mIndex++;
            if (mIndex >= mFrames.length) {
                if ( endAnimationOnFrameEnd ) {
                    mShouldRun = false;
                    mIndex--;
                } else {
                    mIndex = 0;
                }
            }
            return mFrames[mIndex];
        }

        public synchronized void start() {
            mShouldRun = true;
            // A second start() while ticks are already scheduled only re-arms mShouldRun,
            // cancelling a pending stop, without posting a second runnable.
            if (mIsRunning) {
                return;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mSoftReferenceImageView.get();

                    if (adapterListener != null && !runOnce){
                        adapterListener.onAnimationStart();
                        runOnce = true;
                    }

                    if (!mShouldRun || imageView == null) {
                        if (imageView != null && removeViewOnAnimationStop) {
                            ViewGroup parent = (ViewGroup) imageView.getParent();
                            imageView.setVisibility(View.GONE);
                            parent.removeView(imageView);
                        }

                        mIsRunning = false;

                        if ( listener != null ) {
                            listener.onAnimationEnd();
                        }

                        if (adapterListener != null){
                            adapterListener.onAnimationEnd();
                        }
                        return;
                    }

                    mIsRunning = true;
                    // Reschedules itself before drawing, so a stop() made during this tick takes
                    // effect one delay later.
                    mHandler.postDelayed(this, mDelayMillis);


                    // While the view is hidden the frame index does not advance, so playback
                    // resumes where it paused.
                    if (imageView.isShown()) {
                        int imageRes = getNext();
                        boolean changeWithBitmap = true;
                        if (changeWithBitmap && VersionUtil.hasHoneycomb()) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(imageView.getResources(), imageRes, mBitmapOptions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (bitmap != null && !bitmap.isRecycled()) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                // After one failed or empty reuse decode the shared options are
                                // dropped; later frames decode without reuse.
                                mBitmapOptions = null;
                                imageView.setImageResource(imageRes);
                            }
                        } else {
                            imageView.setImageResource(imageRes);
                        }
                    }
                }
            };
            // Set before posting so a start() during the startDelay does not post another
            // runnable.
            mIsRunning = true;
            mHandler.postDelayed(runnable, startDelay);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private BitmapFactory.Options createBitmapOptions(Resources res, int firstResId) {
            BitmapFactory.Options options = newOptions();
            BitmapFactory.decodeResource(res, firstResId, options);
            Bitmap bitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
            options.inJustDecodeBounds = false;
            options.inBitmap = bitmap;
            options.inSampleSize = 1;
            return options;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private BitmapFactory.Options newOptions() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            return options;
        }

        /**
         * Only clears the flag; the overlay removal and the listener calls happen on the next
         * tick, up to one frame delay later.
         */
        public synchronized void stop() {
            mShouldRun = false;
        }

        /**
         * Holds a single listener; a second call replaces the first.
         */
        public void addAnimationListener ( FrameSequenceAnimationListener listener ) {
            this.listener = listener;
        }

        public void addAnimationAdapterListener (FrameSequenceAnimationAdapterListener adapterListener){
            this.adapterListener = adapterListener;
        }

        public void rotateImageView(float rotation) {
            ImageView imageView = mSoftReferenceImageView.get();
            imageView.setRotation(rotation);
        }

        /**
         * Applies to the first tick only; later ticks use the frame delay.
         */
        public void setStartDelay(long delay) {
            this.startDelay = delay;
        }
    }

    public interface FrameSequenceAnimationListener {

        abstract void onAnimationEnd();

    }

    /**
     * Both callbacks default to empty, so a subclass overrides only the one it needs.
     */
    public static abstract class FrameSequenceAnimationAdapterListener {

        public void onAnimationStart() {

        }

        public void onAnimationEnd() {

        }

    }
}
