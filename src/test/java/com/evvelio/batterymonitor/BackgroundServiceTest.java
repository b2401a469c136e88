/*
 * Runs BackgroundService by hand after a sticky battery broadcast, then checks through
 * Robolectric's shadows the notifications it posts, the history rows it leaves in DatabaseHelper
 * and the alarm it sets to start itself again. A boot broadcast is also checked to start it. The
 * tests steer the service through state that outlives one run: the static
 * Constants.CURRENT_TEMPERATURE_STATUS, the currenthour default preference and the database.
 */
package com.evvelio.batterymonitor;

import static android.os.Looper.getMainLooper;
import static com.evvelio.db.DatabaseHelperTest.insertRow;
import static com.evvelio.db.DatabaseHelperTest.temperatures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.evvelio.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Before
    public void noReadingYet() {
        // The field is static and so can carry over between tests. It is reset so that a band left
        // by an earlier test can neither suppress nor cause an alert.
        Constants.CURRENT_TEMPERATURE_STATUS = -1;
    }

    /** Runs the service as MainActivity starts it, with the given battery temperature. */
    private void start(int tenthsOfDegree) {
        // Only the temperature is set, so every other extra the service reads is absent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
        ServiceController<BackgroundService> service =
                Robolectric.buildService(BackgroundService.class, new Intent(app, BackgroundService.class))
                        .create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        // Destroying after each run means the next call builds a fresh service, so only the static
        // status, the preferences and the database carry over between readings.
        service.destroy();
    }

    @Test
    public void alertsOnceOnEnteringABandAndSchedulesTheNextStart() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Seeds today's even two-hour slot: at 15:xx, 15 - 15 % 2 = 14 gives a row at 14:30:00.
        // currenthour is set to this hour, so the readings below count as the same hour.
        insertRow(db, 0, String.format("%02d:30:00", hour - hour % 2), 30);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("currenthour", hour).commit();

        start(315);
        assertEquals(0, notifications.size());

        long before = System.currentTimeMillis();
        start(415);
        assertEquals(1, notifications.size());
        Notification alert = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_title_overheat), alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Temperature: 41.5°C, overheating", alert.extras.getString(Notification.EXTRA_TEXT));
        // Today ends with the single row 41.5: the seeded slot holds the latest reading instead of
        // gaining a second row.
        assertEquals(Arrays.asList(41.5), temperatures(db.queryDuration(0, -1)));

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Five minutes is 300000 ms, measured from just before the start, with up to 5 s allowed
        // for the run itself.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 5 * 60000L) < 5000);
        assertEquals(BackgroundService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        manager.cancelAll();
        // 42.0 °C is in the same band as 41.5 °C, so no second alert is expected even though the
        // list was cleared. The test expects an alert only on entering a band.
        start(420);
        assertEquals(0, notifications.size());
    }

    @Test
    public void recordsHistoryOnceAnEvenHour() {
        // The service takes the hour from the clock: a zone an hour ahead makes an odd hour even.
        TimeZone zone = TimeZone.getDefault();
        // If the UTC hour is odd, for example 13, GMT+01:00 makes the local hour 14. The default
        // zone is JVM-wide, which is why the finally block restores it.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(utcHour % 2 == 0 ? "UTC" : "GMT+01:00"));
        try {
            // -1 matches no hour, so the first start counts as a new hour, and the second start in
            // the same hour must add no row.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("currenthour", -1).commit();
            start(315);
            start(316);
            assertEquals(Arrays.asList(31.5), temperatures(db.queryDuration(0, -1)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast, and the test expects its receiver to ask for the service.
        shadowOf(getMainLooper()).idle();

        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
