// Stand-in for MPAndroidChart v2 (not served by a registry): one bar's value at its x index.
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float value;
    private final int xIndex;

    public BarEntry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }
}
