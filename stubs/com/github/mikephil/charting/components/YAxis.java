/*
 * Stand-in for the chart library MPAndroidChart (see LineChart): a vertical axis, on the left or
 * the right of the chart.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }
}
