// Stand-in for MPAndroidChart v2 (not served by a registry): a value axis, with or without grid lines.
package com.github.mikephil.charting.components;

public class YAxis {

    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
