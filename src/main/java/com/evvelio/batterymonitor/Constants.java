package com.evvelio.batterymonitor;

public class Constants {
    public static final int NORMAL = 0;
    public static final int OVERHEAT_CLOSE = 1;
    public static final int OVERHEAT = 2;
    public static final int DANGER_CLOSE = 3;
    public static final int DANGER = 4;

    /**
     * -1 means no reading yet. This is mutable process-wide state that the service writes when a
     * reading enters another band, so each band alerts once on entry.
     */
    public static int CURRENT_TEMPERATURE_STATUS = -1;
}
