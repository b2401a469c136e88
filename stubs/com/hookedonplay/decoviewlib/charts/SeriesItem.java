/*
 * Stand-in for the DecoView ring library's series (see DecoView): a colour, a range, the current
 * position and the listeners told when the position moves.
 */
package com.hookedonplay.decoviewlib.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one series' colour, range and position, built through Builder, with a range of 0 to 100
 * starting at 0 unless setRange is called; onSeriesItemDisplayProgress is never invoked here.
 */
public class SeriesItem {
    public interface SeriesItemListener {
        void onSeriesItemAnimationProgress(float percentComplete, float currentPosition);

        void onSeriesItemDisplayProgress(float percentComplete);
    }

    private final List<SeriesItemListener> listeners = new ArrayList<>();
    private int color;
    private float minValue;
    private float maxValue;
    private float position;

    private SeriesItem(Builder builder) {
        color = builder.color;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        position = builder.initialValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void addArcSeriesItemListener(SeriesItemListener listener) {
        listeners.add(listener);
    }

    /** Moves to the position at once, so every listener hears that the move is complete. */
    public void moveTo(float position) {
        this.position = position;
        for (SeriesItemListener listener : listeners) {
            listener.onSeriesItemAnimationProgress(1f, position);
        }
    }

    public static class Builder {
        private final int color;
        private float minValue = 0;
        private float maxValue = 100;
        private float initialValue = 0;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
