/*
 * Opens MainActivity under Robolectric and checks what it shows and does: its views exist, history
 * older than two days is pruned, and the service is started. Each battery broadcast changes the
 * texts, the icon and the background gradient by temperature band. The chart shows the day picked
 * in the date spinner. Rows come from DatabaseHelperTest.insertRow, and readings come from sticky
 * ACTION_BATTERY_CHANGED broadcasts, which the already-open activity also receives.
 */
package com.evvelio.batterymonitor;

import static android.os.Looper.getMainLooper;
import static com.evvelio.db.DatabaseHelperTest.insertRow;
import static com.evvelio.db.DatabaseHelperTest.temperatures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvelio.db.DatabaseHelper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    private MainActivity open() {
        // setup drives the activity through create, start, resume and becoming visible before it
        // is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void battery(int tenthsOfDegree, int level, int status) {
        // Sends level * 2 of a scale of 200, so the expected percentage equals level: 57 gives 114
        // / 200, shown as 57%. The voltage is fixed at 4012 mV, which is why assertScreen always
        // expects 4.01 V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, level * 2)
                .putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        // Runs what the broadcast and any delayed screen update posted within the next second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertScreen(MainActivity activity, String temperature, String charging, int icon,
                                     String percentage, int status, int backgroundTop) {
        assertEquals("Temperature: " + temperature + "°C", text(activity, R.id.txtBatteryTemperature));
        assertEquals("Charging: " + charging, text(activity, R.id.txtBatteryCharging));
        assertEquals("Voltage: 4.01 V", text(activity, R.id.txtBatteryVoltage));
        assertEquals(percentage, text(activity, R.id.textPercentage));
        assertEquals(icon, shadowOf(((ImageView) activity.findViewById(R.id.imgCharging)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(status), text(activity, R.id.txtBatteryStatus));
        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.layout_background).getBackground();
        // Only the gradient's first colour, the top one, decides the band.
        assertEquals(activity.getResources().getColor(backgroundTop), background.getColors()[0]);
    }

    private static void assertPoints(LineChart chart, Double... temperatures) {
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        // Twelve points, one for each two-hour slot: x runs 0, 2, … 22. Slots past the given
        // temperatures must read 0, so assertPoints(chart, 41.0) expects 41 at x 0 and 0 at every
        // other x.
        assertEquals(12, set.getEntryCount());
        for (int i = 0; i < 12; i++) {
            assertEquals(2f * i, set.getEntryForIndex(i).getX(), 0f);
            assertEquals(i < temperatures.length ? temperatures[i] : 0, set.getEntryForIndex(i).getY(), 0.001);
        }
    }

    @Test
    public void opensWithItsViewsPrunesOldHistoryAndStartsTheService() {
        // One row from three days ago and one from yesterday. Only the latter is expected to
        // survive opening.
        insertRow(db, 3, "10:00:00", 30);
        insertRow(db, 1, "10:00:00", 31);

        MainActivity activity = open();

        for (int id : new int[]{R.id.layout_background, R.id.dynamicArcView, R.id.textPercentage, R.id.txtBatteryStatus,
                R.id.txtBatteryTemperature, R.id.txtBatteryCharging, R.id.txtBatteryVoltage, R.id.imgCharging,
                R.id.spnDate, R.id.lineChart}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(Arrays.asList(31.0), temperatures(db.query()));
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Three dates to pick from.
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spnDate)).getAdapter().getCount());
    }

    @Test
    public void showsEachBatteryReadingWithTheBackgroundOfItsBand() {
        battery(415, 57, BatteryManager.BATTERY_STATUS_CHARGING);
        MainActivity activity = open();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 41.5 °C is expected to fall in the warning band, with the charging icon, while charging.
        assertScreen(activity, "41.5", "Charging", R.drawable.ic_charging_ac, "57%",
                R.string.battery_status_warning, R.color.background_top_warning);

        battery(399, 80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Same activity without reopening: the new sticky broadcast alone must move the screen to
        // the normal band at 39.9 °C.
        assertScreen(activity, "39.9", "Not charging", R.drawable.ic_charging_dc, "80%",
                R.string.battery_status_normal, R.color.background_top_normal);

        battery(500, 80, BatteryManager.BATTERY_STATUS_FULL);
        // A full battery is shown as Full, with the same icon as discharging. 50.0 °C is expected
        // in the danger band.
        assertScreen(activity, "50.0", "Full", R.drawable.ic_charging_dc, "80%",
                R.string.battery_status_danger, R.color.background_top_danger);
    }

    @Test
    public void chartShowsThePickedDaysHistory() {
        insertRow(db, 0, "02:00:00", 33);
        insertRow(db, 0, "04:00:00", 35);
        insertRow(db, 1, "10:00:00", 41);

        MainActivity activity = open();
        LineChart chart = (LineChart) activity.findViewById(R.id.lineChart);
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        // Today's two rows become the first two points, in insertion order.
        assertPoints(chart, 33.0, 35.0);

        ((Spinner) activity.findViewById(R.id.spnDate)).setSelection(1);
        // Spinner selection callbacks are posted, so the looper must run before the chart changes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The same data set object is expected after the change: its entries are replaced in place
        // rather than a new LineData being set.
        assertSame(set, chart.getData().getDataSetByIndex(0));
        assertPoints(chart, 41.0);

        // The formatters the activity installs label x 6 as 6:00 and y 45 as 45°C.
        assertEquals("6:00", chart.getXAxis().getValueFormatter().getFormattedValue(6, chart.getXAxis()));
        assertEquals("45°C", chart.getAxisLeft().getValueFormatter().getFormattedValue(45, chart.getAxisLeft()));
    }
}
