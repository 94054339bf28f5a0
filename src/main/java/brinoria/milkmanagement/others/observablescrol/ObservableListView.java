/*
 * Its own OnScrollListener turns the list position into a pixel offset and reports it, while
 * dispatchTouchEvent marks the start and end of each touch; firstScroll and dragging carry the
 * touch state into those reports. A later setOnScrollListener call on this list would replace that
 * listener and stop the reports.
 */
package brinoria.milkmanagement.others.observablescrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import scroll.ScrollListener;

/** A ListView that tells a ScrollListener how far and which way the user scrolls it. */
public class ObservableListView extends ListView {

    private ScrollListener callbacks;
    private int scrollY;
    private int downScrollY;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View first = getChildAt(0);
                if (callbacks == null || first == null) {
                    return;
                }
                // The offset assumes every row is as tall as the first visible one: with row 3
                // first, 100 px rows and that row's top at -40, scrollY is 3 * 100 + 40 = 340.
                scrollY = firstVisibleItem * first.getHeight() - first.getTop();
                callbacks.onScrollChanged(scrollY, firstScroll, dragging);
                // Only the first report after a touch starts carries firstScroll as true.
                firstScroll = false;
            }
        });
    }

    public void setScrollViewCallbacks(ScrollListener listener) {
        callbacks = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    firstScroll = dragging = true;
                    // The offset at touch-down is kept so that at touch-up the direction can be
                    // found from the last reported offset.
                    downScrollY = scrollY;
                    callbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    callbacks.onScrollStateChanged(ObservableScrollView.direction(downScrollY, scrollY));
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
