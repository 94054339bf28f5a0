package app.menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

/** The app's pop-up menu anchored at a view (sort, view mode, period and share choices). */
public class PopupMenuHelper extends PopupMenu {

    public PopupMenuHelper(Context context, View anchor) {
        super(context, anchor);
    }
}
