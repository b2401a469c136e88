/*
 * Converts each battery-status broadcast into plain values and hands them to the abstract
 * BrocastResponse, which every subclass implements. onReceive reads the BatteryManager extras into
 * fields, scales voltage and temperature to volts and degrees with two decimals, works out a
 * percent level, and maps the plug, health and status codes to labels. The fields are overwritten
 * on every broadcast. context is stored first because getStatusString reads string resources
 * through it.
 */
package com.evvelio.batterymonitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract  class BatteryReceiver extends BroadcastReceiver {

    private String TAG = BatteryReceiver.class.getSimpleName();
    private Context context;
    private boolean isPresent;
    private String technology;
    private int plugged;
    private int scale;
    private int health;
    private int status;
    private int rawlevel;
    private double voltage;
    private double temperature;
    private int level = 0;

    private Notification notification;
    private NotificationManager manager;
    private PendingIntent pendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive");
        this.context = context;
        // Missing extras fall back to -1 for plug, scale and level, which the percent check below
        // treats as no data; voltage and temperature fall back to 0.
        isPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);

        // Reset on each broadcast, so an absent battery or invalid scale reports 0 rather than the
        // previous level.
        level=0;

        // Fixed '.' separator so the formatted text can be parsed back as a double
        DecimalFormat df=new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Millivolts to volts, rounded by formatting to two decimals and parsing back: 4123
        // becomes 4.123, then "4.12", then 4.12.
        voltage *= 0.001;
        voltage =  Double.parseDouble(df.format(voltage));
        // The extra is in tenths of a degree: 385 becomes 38.5, formatted as "38.50" and parsed to
        // 38.5.
        temperature *= 0.1;
        temperature =  Double.parseDouble(df.format(temperature));

        if (isPresent) {
            if (rawlevel >= 0 && scale > 0) {
                // Integer percent of scale: raw 57 of 100 gives 57; raw 115 of 200 gives 11500 /
                // 200 = 57.
                level = (rawlevel * 100) / scale;
            }
        }

        // Passes the raw status code as chargingIndex next to its label, so callers can compare it
        // with BatteryManager constants.
        BrocastResponse(
                level,
                technology,
                getPlugTypeString(plugged),
                getHealthString(health),
                getStatusString(status),
                status,
                voltage,
                temperature
        );

    }

    /**
     * Only AC and USB get names; unplugged (0), missing (-1) and any other source give "Unknown".
     */
    private String getPlugTypeString(int plugged) {
        String type = "Unknown";
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                type = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                type = "USB";
                break;
        }
        return type;
    }

    /**
     * Five codes get names; any other health code, or a missing extra (0), gives "Unknown".
     */
    private String getHealthString(int health) {
        String type = "Unknown";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                type = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                type = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                type = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                type = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                type = "Failure";
                break;
        }
        return type;
    }

    /**
     * Reads the context stored by onReceive. NOT_CHARGING shares the discharging label, and
     * unlisted codes keep the unknown label.
     */
    private String getStatusString(int status){
        String type = context.getString(R.string.charging_status_unknow);
        switch(status){
            case BatteryManager.BATTERY_STATUS_CHARGING:
                type = context.getString(R.string.charging_status_ac);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                type = context.getString(R.string.charging_status_dc);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                type = context.getString(R.string.charging_status_full);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                type = context.getString(R.string.charging_status_dc);
                break;
        }

        return type;
    }



    /**
     * Called once per broadcast, on the thread that delivers it, after all values are converted.
     */
    protected abstract void BrocastResponse(int level, String technology, String plugged, String health, String charing, int chargingIndex, double voltage, double temperature);
}
