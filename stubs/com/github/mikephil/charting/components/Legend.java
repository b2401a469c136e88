/*
 * Stand-in for the chart library MPAndroidChart (see LineChart): the chart's legend, which this
 * app only switches off.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
