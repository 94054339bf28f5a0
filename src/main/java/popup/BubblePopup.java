/*
 * Builds a pop-up window sized to the bubble's content; the caller shows it.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.daasuu.bl.BubbleLayout;

/** Puts a bubble in a pop-up window that a touch outside it closes. */
public class BubblePopup {

    public static PopupWindow create(Context context, BubbleLayout bubble) {
        PopupWindow window = new PopupWindow(context);
        window.setContentView(bubble);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        // Being focusable, the window takes key input, so Back closes it.
        window.setFocusable(true);
        // The transparent background leaves only the bubble's own outline visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return window;
    }
}
