/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks that carry the
 * touched child and its layout position. It is registered as an item touch listener.
 * onInterceptTouchEvent records the RecyclerView and feeds each event to a GestureDetector, whose
 * callbacks find the child under the touch point and forward it to the OnItemClickListener. The
 * listener never consumes events, so scrolling and child views behave as usual.
 */
package org.dravanex.android.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener clickListener;
    private GestureDetector gestureDetector;
    /**
     * Set only in onInterceptTouchEvent and read by the gesture callbacks. This works because the
     * detector only reacts to events fed from there, so an intercepted event has always arrived
     * first.
     */
    private RecyclerView view;

    public RecyclerItemClickListener(Context context, OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = getGestureDetector(context);
    }

    private GestureDetector getGestureDetector(Context context) {

        GestureDetector gestureDetector = new GestureDetector(context,
                                                              new GestureDetector.SimpleOnGestureListener() {

                                                                  @Override
                                                                  public void onLongPress(MotionEvent e) {
                                                                      View childUnderTouch =
                                                                              view.findChildViewUnder(
                                                                                      e.getX(),
                                                                                      e.getY());
                                                                      // Touches on empty space between or after items find
                                                                      // no child and are ignored. The position can be
                                                                      // RecyclerView.NO_POSITION for a child that is being
                                                                      // removed.
                                                                      if ((childUnderTouch != null) && (clickListener != null)) {
                                                                          clickListener.onItemLongClick(
                                                                                  childUnderTouch,
                                                                                  view.getChildLayoutPosition(
                                                                                          childUnderTouch));
                                                                      }
                                                                      super.onLongPress(e);
                                                                  }

                                                                  // Overrides the SimpleOnGestureListener method even
                                                                  // without the annotation. As the confirmed tap, it
                                                                  // fires only once the double-tap timeout passes
                                                                  // without a second tap, so clicks arrive with a
                                                                  // short delay; it does not fire after a long press.
                                                                  public boolean onSingleTapConfirmed(
                                                                          MotionEvent e) {
                                                                      View childUnderTouch =
                                                                              view.findChildViewUnder(
                                                                                      e.getX(),
                                                                                      e.getY());
                                                                      if ((childUnderTouch != null) && (clickListener != null)) {
                                                                          clickListener.onItemClick(
                                                                                  childUnderTouch,
                                                                                  view.getChildLayoutPosition(
                                                                                          childUnderTouch));
                                                                      }
                                                                      return super.onSingleTapConfirmed(
                                                                              e);
                                                                  }
                                                              });

        return gestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Stored before the event reaches the detector, so callbacks triggered by this same event
        // use the current RecyclerView.
        this.view = view;
        gestureDetector.onTouchEvent(e);
        // Returning false keeps this listener from claiming the gesture, so onTouchEvent below is
        // never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public static interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
