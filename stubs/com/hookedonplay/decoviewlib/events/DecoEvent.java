/*
 * Stand-in for the DecoView ring library's event (see DecoView): move the series at an index to a
 * position after a delay.
 */
package com.hookedonplay.decoviewlib.events;

/**
 * Built by Builder; index and delay stay 0 unless set, and DecoView posts the move after delay
 * milliseconds.
 */
public class DecoEvent {
    private final float endPosition;
    private final int index;
    private final long delay;

    private DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        delay = builder.delay;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getIndex() {
        return index;
    }

    public long getDelay() {
        return delay;
    }

    public static class Builder {
        private final float endPosition;
        private int index;
        private long delay;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
