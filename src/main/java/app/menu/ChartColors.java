package app.menu;

import android.graphics.Color;

/** The app's colour table for chart bars and their legend badges: distinct colours that white text reads on. */
public class ChartColors {

    public static final int[] COLORS = {
            Color.rgb(21, 101, 192), Color.rgb(46, 125, 50), Color.rgb(230, 81, 0), Color.rgb(173, 20, 87),
            Color.rgb(106, 27, 154), Color.rgb(0, 131, 143), Color.rgb(198, 40, 40), Color.rgb(93, 64, 55),
            Color.rgb(40, 53, 147), Color.rgb(85, 139, 47), Color.rgb(69, 90, 100), Color.rgb(191, 54, 12)
    };
}
