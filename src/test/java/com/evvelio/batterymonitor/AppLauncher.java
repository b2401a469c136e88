/*
 * Opens the app under Robolectric as a device would: a sticky battery broadcast built from system
 * properties goes out first, so the activity finds a reading already waiting. Robolectric only
 * records a started service, so the intent the activity asked for is taken and BackgroundService
 * is run by hand. The main looper is idled after each stage so that posted work has finished
 * before anything is read. It then prints the text views, the charging icon's resource name, the
 * chart's points, any notifications and the next alarm.
 */
package com.evvelio.batterymonitor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/**
 * The start: does the host's part of opening the app, here with Robolectric as the host, and
 * prints what the screen then shows. Only a run that names it starts it, for example
 * mvn -q test -Dtest=AppLauncher -Dlevel=57 -Dtemperature=415 -Dvoltage=4012 -Dstatus=2
 * Battery values are system properties: level of scale, temperature in tenths of °C, voltage in
 * mV, status (a BatteryManager.BATTERY_STATUS_ value) and present.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger falls back to its default when the property is unset or not a whole
        // number, so a bare run reports 57 of 100, 31.5 °C, 4012 mV and discharging. present is
        // false for any value other than true, ignoring case.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 57))
                .putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 100))
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 315))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 4012))
                .putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING))
                .putExtra(BatteryManager.EXTRA_PRESENT, Boolean.parseBoolean(System.getProperty("present", "true"))));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the fake clock by one second and runs whatever was posted within it, so delayed
        // work has run before the service intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent service = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();

        for (int id : new int[]{R.id.txtBatteryStatus, R.id.txtBatteryTemperature, R.id.txtBatteryCharging,
                R.id.txtBatteryVoltage, R.id.textPercentage}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
        // getCreatedFromResId gives the drawable resource the icon was loaded from.
        // getResourceEntryName turns that into a name such as ic_charging_dc.
        int icon = shadowOf(((ImageView) activity.findViewById(R.id.imgCharging)).getDrawable()).getCreatedFromResId();
        System.out.println("imgCharging: " + activity.getResources().getResourceEntryName(icon));
        ILineDataSet points = ((LineChart) activity.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0);
        StringBuilder chart = new StringBuilder("lineChart:");
        for (int i = 0; i < points.getEntryCount(); i++) {
            chart.append(" (").append(points.getEntryForIndex(i).getX()).append(", ")
                    .append(points.getEntryForIndex(i).getY()).append(")");
        }
        System.out.println(chart);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // Trigger time minus now, in whole seconds: an alarm 300000 ms ahead prints 300 s. The
        // short class name is the component's name relative to the app package.
        System.out.println("next alarm: in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000
                + " s, starts " + shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
    }
}
