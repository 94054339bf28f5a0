package scroll;

import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

/** What an observable list or scroll view reports while the user scrolls it. */
public interface ScrollListener {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    /** Called when a touch ends: UP when the content moved up, DOWN when down, STOP when it didn't move. */
    void onScrollStateChanged(ScrollDirection scrollDirection);
}
