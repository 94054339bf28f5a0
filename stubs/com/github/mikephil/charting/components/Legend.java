// Stand-in for MPAndroidChart v2 (not served by a registry): the legend, one colour per bar of the chart's data.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.BarDataSet;

public class Legend {

    private boolean enabled = true;
    private int[] colors = new int[0];

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int[] getColors() {
        return colors;
    }

    /** Called by the chart when it is given data. */
    public void computeLegend(BarDataSet dataSet) {
        colors = new int[dataSet.getEntries().size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = dataSet.getColor(i);
        }
    }
}
