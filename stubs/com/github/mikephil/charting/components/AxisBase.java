/*
 * Stand-in for the chart library MPAndroidChart (see LineChart): what an axis of the chart holds,
 * its range, label count, label formatter, colours and limit lines.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase {
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private boolean drawLimitLinesBehindData;
    private int textColor = 0xFF000000;
    private int labelCount = 6;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;
    private AxisValueFormatter valueFormatter;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setDrawLimitLinesBehindData(boolean drawLimitLinesBehindData) {
        this.drawLimitLinesBehindData = drawLimitLinesBehindData;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    /** NaN until set: the chart then takes the data's own minimum. */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinValue(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    /** NaN until set: the chart then takes the data's own maximum. */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaxValue(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public AxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(AxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }
}
