/*
 * Shows live battery state and a temperature history chart. onCreate sets up the database, starts
 * BackgroundService, finds the views, builds a ring gauge, registers a battery receiver and
 * configures the chart. Each battery broadcast animates the ring to the level, recolors the
 * background by temperature band and refreshes the text fields. Choosing a spinner entry loads one
 * period of stored readings through DatabaseHelper.queryDuration and plots them at two-hour steps.
 * The receiver is unregistered in onDestroy.
 */
package com.evvelio.batterymonitor;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.evvelio.db.DatabaseHelper;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    private String TAG = MainActivity.class.getSimpleName();
    private DatabaseHelper db;
    private BatteryReceiver battery_receiver;
    private DecoView decoView;
    private SeriesItem frontSeries;

    /**
     * The last level and temperature shown; a reading redraws the ring or background only when it
     * differs. Both start at 0, so a first reading of 0 changes neither.
     */
    private int currentLevel = 0;
    private double currentTemperature = 0;

    /**
     * Indices returned by decoView.addSeries; DecoEvents use them to say which ring to animate.
     */
    private int energyViewBackgroundIndex;
    private int energyViewIndex;

    private LinearLayout layout_background;
    private GradientDrawable gradient;

    private TextView textPercentage;

    private TextView txtBatteryStatus;
    private TextView txtBatteryTemperature;
    private TextView txtBatteryCharging;
    private TextView txtBatteryVoltage;
    private ImageView imgCharging;

    private LineChart lineChart;
    private Spinner spnDate;
    private ArrayAdapter<String> dateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first. initView looks up its views, setEnergyView needs decoView,
        // and the battery receiver gets the sticky battery state right after registering and draws
        // into frontSeries and the text views, so these steps must stay in this order.
        setContentView(R.layout.activity_main);
        // Database delete old data
        db = new DatabaseHelper(getApplicationContext());
        db.delete_oldData(3, 2);
        // Init services
        startBackgroundService();
        // Init views
        initView();
        // Init Energy view
        setEnergyView();
        // Register Battery Receiver
        registerBatteryLevelReceiver();
        // Init Chart view
        initChartView();
        // Init date day select
        dateAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style, getResources().getStringArray(R.array.array_day));
        // Once laid out, a spinner reports its first position as selected, which calls setData(0);
        // initChartView therefore runs before the adapter is set.
        spnDate.setAdapter(dateAdapter);
        spnDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position picks the period that setData queries.
                setData(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    // Init view
    private void initView() {
        // Every later method writes to these fields, so this must run before any of them.
        layout_background = (LinearLayout) findViewById(R.id.layout_background);
        decoView = (DecoView) findViewById(R.id.dynamicArcView);
        txtBatteryStatus = (TextView) findViewById(R.id.txtBatteryStatus);
        txtBatteryTemperature = (TextView) findViewById(R.id.txtBatteryTemperature);
        txtBatteryCharging = (TextView) findViewById(R.id.txtBatteryCharging);
        txtBatteryVoltage = (TextView) findViewById(R.id.txtBatteryVoltage);
        textPercentage = (TextView) findViewById(R.id.textPercentage);
        imgCharging = (ImageView) findViewById(R.id.imgCharging);
        spnDate = (Spinner) findViewById(R.id.spnDate);
        lineChart = (LineChart) findViewById(R.id.lineChart);
    }

    // Init Chart view
    private void initChartView() {
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setDescription(null);
        lineChart.getLegend().setEnabled(false);
        // The dashed limit lines sit at 50 and 40 °C, the same bounds that changeGradient uses for
        // danger and warning.
        LimitLine ll1 = new LimitLine(50f, getString(R.string.label_danger));
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(10f, 0f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextColor(getResources().getColor(R.color.white));
        ll1.setLineColor(getResources().getColor(R.color.background_bottom_danger));
        ll1.setTextSize(10f);

        LimitLine ll2 = new LimitLine(40f, getString(R.string.label_overheat));
        ll2.setLineWidth(2f);
        ll2.enableDashedLine(10f, 0f, 0f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll2.setTextColor(getResources().getColor(R.color.white));
        ll2.setLineColor(getResources().getColor(R.color.background_top_warning));
        ll2.setTextSize(10f);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Twelve labels match the twelve two-hour slots from 0 to 22 that setData fills.
        xAxis.setLabelCount(12);
        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                axis.setDrawGridLines(false);
                // The x value is an hour of day: 14 becomes "14:00".
                return (int) value + ":00";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        xAxis.setTextColor(getResources().getColor(R.color.white));

        YAxis yAxist = lineChart.getAxisLeft();
        yAxist.removeAllLimitLines();
        yAxist.addLimitLine(ll1);
        yAxist.addLimitLine(ll2);
        // The left axis is fixed at 20 to 60 so both limit lines always show.
        yAxist.setAxisMaxValue(60);
        yAxist.setAxisMinValue(20);
        yAxist.setDrawGridLines(false);
        yAxist.setTextColor(getResources().getColor(R.color.white));
        yAxist.setDrawZeroLine(false);
        yAxist.setDrawLimitLinesBehindData(true);
        yAxist.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                axis.setDrawGridLines(false);
                // The cast truncates: 45.7 is labeled "45°C".
                return (int) value + "°C";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        lineChart.getAxisRight().setEnabled(false);
    }

    // Set data to chart view
    private void setData(int index) {
        // The index picks the queryDuration arguments; any other index leaves cursor null.
        ArrayList<Entry> values = new ArrayList<Entry>();
        Cursor cursor = null;
        switch (index) {
            case 0:
                cursor = db.queryDuration(0, -1);
                break;
            case 1:
                cursor = db.queryDuration(1, 0);
                break;
            case 2:
                cursor = db.queryDuration(2, 1);
                break;
            default:
                break;
        }
        int temp_num = 0;
        // Column 1 of each row is plotted as a temperature at x = 0, 2, 4 and on. With five rows
        // the points sit at x = 0 to 8.
        while (cursor.moveToNext()) {
            values.add(new Entry(temp_num, (float) cursor.getDouble(1)));
            temp_num += 2;
        }
        cursor.close();
        // Pads with zero readings until x reaches 24. After five rows, x = 10 to 22 get 0, giving
        // twelve points; twelve or more rows add no padding.
        for (; temp_num < 24; ) {
            values.add(new Entry(temp_num, 0));
            temp_num += 2;
        }
        LineDataSet set1;
        // After the first call the existing data set is reused: its values are swapped, and the
        // data and chart are told to recompute and redraw.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        } else {
            // On the first call, with no data yet, one white filled data set is created and
            // attached.
            set1 = new LineDataSet(values, "DataSet");
            set1.setColor(getResources().getColor(R.color.white));
            set1.setCircleColor(getResources().getColor(R.color.white));
            set1.setLineWidth(0f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setValueTextColor(getResources().getColor(R.color.white));
            set1.setDrawFilled(true);
            set1.setLineWidth(1f);
            set1.setFillColor(getResources().getColor(R.color.history_temperature));

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            lineChart.setData(data);
        }

    }

    // Update Background
    private void changeGradient(double tem) {
        // Three bands: below 40 normal, 40 up to 50 warning, 50 and above danger. For example, 45
        // paints the warning gradient, sets the warning text and uses the warning color for the
        // ring.
        if (tem < 40) {
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{getResources().getColor(R.color.background_top_normal),
                            getResources().getColor(R.color.background_bottom_normal)});
            txtBatteryStatus.setText(getResources().getText(R.string.battery_status_normal));
            frontSeries.setColor(getResources().getColor(R.color.energy_level_full));
        } else if (tem < 50 & tem >= 40) {
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{getResources().getColor(R.color.background_top_warning),
                            getResources().getColor(R.color.background_bottom_warning)});
            txtBatteryStatus.setText(getResources().getText(R.string.battery_status_warning));
            frontSeries.setColor(getResources().getColor(R.color.background_bottom_warning));
        } else if (tem >= 50) {
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{getResources().getColor(R.color.background_top_danger),
                            getResources().getColor(R.color.background_bottom_danger)});
            txtBatteryStatus.setText(getResources().getText(R.string.battery_status_danger));
            frontSeries.setColor(getResources().getColor(R.color.energy_level_empty));
        }
        // Whichever band was chosen, the new gradient replaces the layout background with square
        // corners.
        gradient.setCornerRadius(0f);
        layout_background.setBackgroundDrawable(gradient);
    }

    // Update charging image
    private void changeChargingImg(int isCharging) {
        // Only BATTERY_STATUS_CHARGING shows the AC icon; full, discharging, not charging and
        // unknown all show the DC icon.
        if (isCharging == BatteryManager.BATTERY_STATUS_CHARGING) {
            imgCharging.setImageResource(R.drawable.ic_charging_ac);
        } else {
            imgCharging.setImageResource(R.drawable.ic_charging_dc);
        }
    }

    // Set View
    private void setEnergyView() {
        // A grey ring from 0 to 100 forms the track behind the level ring.
        SeriesItem backSeries = new SeriesItem.Builder(Color.parseColor("#FFE2E2E2"))
                .setRange(0, 100, 0)
                .build();
        energyViewBackgroundIndex = decoView.addSeries(backSeries);
        frontSeries = new SeriesItem.Builder(Color.parseColor("#37BEF0"))
                .setRange(0, 100, 0)
                .build();
        energyViewIndex = decoView.addSeries(frontSeries);
        frontSeries.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                // Converts the animated position to a percent of the range: at position 57 on 0 to
                // 100, the text shows "57%".
                float percentFilled = ((currentPosition - frontSeries.getMinValue()) / (frontSeries.getMaxValue() - frontSeries.getMinValue()));
                textPercentage.setText(String.format("%.0f%%", percentFilled * 100f));
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {

            }
        });

        // A full 360-degree sweep starting at angle 0.
        decoView.configureAngles(360, 0);
        // Animates the grey track to 100 so the full ring shows.
        decoView.addEvent(new DecoEvent.Builder(100).setIndex(energyViewBackgroundIndex).build());
    }

    // Update view
    private void UpdateEnergyView(int level) {
        // Animates the level ring to the new level after a one-second delay; the listener in
        // setEnergyView updates the percent text as it moves.
        decoView.addEvent(new DecoEvent.Builder(level).setIndex(energyViewIndex).setDelay(1000).build());
    }

    // Start background service
    public void startBackgroundService() {
        Intent service = new Intent(this, BackgroundService.class);
        // If the service is already running, this calls its onStartCommand again, which registers
        // a new receiver and books a new alarm.
        startService(service);
    }

    // Register Battery Receiver
    private void registerBatteryLevelReceiver() {
        battery_receiver = new BatteryReceiver() {
            @Override
            protected void BrocastResponse(int level, String technology, String plugged, String health, String charing, int chargingIndex, double voltage, double temperature) {
                if (level != currentLevel) {
                    currentLevel = level;
                    UpdateEnergyView(level);
                }
                if (temperature != currentTemperature) {
                    currentTemperature = temperature;
                    changeGradient(temperature);
                }

                // The text fields and charging icon refresh on every broadcast, whether or not the
                // level or temperature changed.
                txtBatteryTemperature.setText(getString(R.string.title_temperature) + temperature + getString(R.string.unit_C));
                txtBatteryCharging.setText(getString(R.string.title_charging) + charing);
                txtBatteryVoltage.setText(getString(R.string.title_voltage) + voltage + getString(R.string.unit_voltage));
                changeChargingImg(chargingIndex);

            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(battery_receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that registerBatteryLevelReceiver registered in onCreate.
        unregisterReceiver(battery_receiver);
    }


}
