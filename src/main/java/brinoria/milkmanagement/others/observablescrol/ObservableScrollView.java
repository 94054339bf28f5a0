/*
 * The view's own scroll offset is reported on every change, and dispatchTouchEvent marks the start
 * and end of each touch, ending it with the direction between the offset at touch-down and at
 * touch-up. ObservableListView uses direction() as well.
 */
package brinoria.milkmanagement.others.observablescrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import scroll.ScrollListener;

/** A ScrollView that tells a ScrollListener how far and which way the user scrolls it. */
public class ObservableScrollView extends ScrollView {

    private ScrollListener callbacks;
    private int downScrollY;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ScrollListener listener) {
        callbacks = listener;
    }

    /** UP when the content moved up (the scroll offset grew), DOWN when it shrank, else STOP. */
    static ScrollDirection direction(int fromY, int toY) {
        // An offset of 120 at touch-down and 300 at touch-up gives UP, 300 then 120 gives DOWN,
        // and equal offsets give STOP.
        return toY > fromY ? ScrollDirection.UP : toY < fromY ? ScrollDirection.DOWN : ScrollDirection.STOP;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // Changes after the finger is lifted, such as a fling, are reported with dragging
            // false.
            callbacks.onScrollChanged(t, firstScroll, dragging);
            firstScroll = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    firstScroll = dragging = true;
                    // This is read before the touch is passed on, so it is the offset from before
                    // this gesture moves the view.
                    downScrollY = getScrollY();
                    callbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    callbacks.onScrollStateChanged(direction(downScrollY, getScrollY()));
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
