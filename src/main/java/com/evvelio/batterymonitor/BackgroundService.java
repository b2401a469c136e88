/*
 * Watches battery temperature from a started service. Each start registers a fresh battery
 * receiver and books an alarm that starts the service again five minutes later. The receiver sorts
 * each reading into a heat band and posts one notification when the band changes, tracking the
 * band in the shared Constants.CURRENT_TEMPERATURE_STATUS. It also stores one reading per even
 * hour through DatabaseHelper. onCreate prepares the notification manager, the tap intent and the
 * database before any onStartCommand runs, and onDestroy unregisters the receiver from the latest
 * start.
 */
package com.evvelio.batterymonitor;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evvelio.db.DatabaseHelper;

import java.util.Calendar;
import java.util.Date;

public class BackgroundService extends IntentService {

    public static String TAG = BackgroundService.class.getSimpleName();
    private BatteryReceiver battery_receiver;
    private NotificationManager manager;
    private Notification notification;
    private PendingIntent pendingIntent;
    private DatabaseHelper db;
    /**
     * Milliseconds in one minute; the alarm below uses five of them.
     */
    private long MINUTE = 60000L;

    public BackgroundService() {
        super("BackgroundService");
    }

    /**
     * Queued intents need no work here; the monitoring happens in the receiver that onStartCommand
     * registers.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // Runs before any reading arrives, so manager and pendingIntent are set by the time
        // sentNotification needs them.
        InitNotification();
        db = new DatabaseHelper(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // A start that comes before onDestroy replaces the receiver, so the earlier one goes first.
        if (battery_receiver != null) {
            unregisterReceiver(battery_receiver);
        }
        // Called once per battery broadcast; temperature is already in °C with two decimals, as
        // converted by BatteryReceiver.
        battery_receiver = new BatteryReceiver() {
            @Override
            protected void BrocastResponse(int level, String technology, String plugged, String health, String charing, int chargingIndex, double voltage, double temperature) {
                Log.i(TAG, "BrocastResponse: temperature= " + temperature);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editer = sp.edit();
                Calendar calendar = Calendar.getInstance();
                // The hour of day is used for db.update on band changes and for the even-hour
                // sampling below.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                Log.i(TAG, hour + ":" + minute + ":" + second);

                Log.i(TAG,""+ Constants.CURRENT_TEMPERATURE_STATUS);

                // Bands are lower-inclusive: 37.9 stays NORMAL, 38.0 and 39.9 give OVERHEAT_CLOSE,
                // 40 to 47.99 give OVERHEAT, 48 to 49.99 give DANGER_CLOSE, and 50 and above give
                // DANGER.
                int status = Constants.NORMAL;
                if(temperature < 38) {
                    Constants.CURRENT_TEMPERATURE_STATUS = Constants.NORMAL;
                } else if(temperature < 40 & temperature >= 38) {
                    status = Constants.OVERHEAT_CLOSE;
                }else if(temperature < 48 & temperature >= 40) {
                    status = Constants.OVERHEAT;
                }else if(temperature < 50 & temperature >= 48) {
                    status = Constants.DANGER_CLOSE;
                }else if(temperature >= 50) {
                    status = Constants.DANGER;
                }

                // Each case alerts only when the stored band differs. With the band at OVERHEAT,
                // further 45° readings post nothing, and a 49° reading notifies, sets DANGER_CLOSE
                // and calls db.update. Only NORMAL resets the stored band, so after a drop below
                // 38 the next rise alerts again.
                switch(status) {
                    case Constants.OVERHEAT_CLOSE:
                        if(Constants.CURRENT_TEMPERATURE_STATUS != Constants.OVERHEAT_CLOSE) {
                            sentNotification(getString(R.string.notification_title_overheat),
                                    getString(R.string.title_temperature) + temperature + getString(R.string.notification_content_overheat_close));
                            Constants.CURRENT_TEMPERATURE_STATUS = Constants.OVERHEAT_CLOSE;
                            db.update(temperature, hour);
                        }
                        break;
                    case Constants.OVERHEAT:
                        if(Constants.CURRENT_TEMPERATURE_STATUS != Constants.OVERHEAT) {
                            sentNotification(getString(R.string.notification_title_overheat),
                                    getString(R.string.title_temperature) + temperature + getString(R.string.notification_content_overheat));
                            Constants.CURRENT_TEMPERATURE_STATUS = Constants.OVERHEAT;
                            db.update(temperature, hour);
                        }
                        break;
                    case Constants.DANGER_CLOSE:
                        if(Constants.CURRENT_TEMPERATURE_STATUS != Constants.DANGER_CLOSE) {
                            sentNotification(getString(R.string.notification_title_danger),
                                    getString(R.string.title_temperature) + temperature + getString(R.string.notification_content_danger_close));
                            Constants.CURRENT_TEMPERATURE_STATUS = Constants.DANGER_CLOSE;
                            db.update(temperature, hour);
                        }
                        break;
                    case Constants.DANGER:
                        if(Constants.CURRENT_TEMPERATURE_STATUS != Constants.DANGER) {
                            sentNotification(getString(R.string.notification_title_danger),
                                    getString(R.string.title_temperature) + temperature + getString(R.string.notification_content_danger));
                            Constants.CURRENT_TEMPERATURE_STATUS = Constants.DANGER;
                            db.update(temperature, hour);
                        }
                        break;
                    default:
                        Constants.CURRENT_TEMPERATURE_STATUS = Constants.NORMAL;
                        break;
                }

                // Stores at most one reading per even hour. At 14:03 with 12 stored, the hour is
                // saved and the reading inserted; later readings during hour 14 find 14 stored and
                // skip. Odd hours never insert.
                if((hour%2 == 0)) {
                    if(hour != sp.getInt("currenthour", 0)) {
                        editer.putInt("currenthour", hour);
                        // commit writes the preference synchronously before the insert happens.
                        editer.commit();
                        db.insert(temperature);
                    }
                }
                Log.i(TAG,""+sp.getInt("currenthour",0));
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and gives every start an immediate reading.
        registerReceiver(battery_receiver, filter);

        // 持续循环
        Intent intent2 = new Intent(this, BackgroundService.class);
        // The request code and intent are the same on every start, so the PendingIntent matches
        // and setExact replaces the alarm that is already pending instead of adding another.
        // RTC_WAKEUP fires it even while the device sleeps, starting the service again in five
        // minutes.
        PendingIntent pintent = PendingIntent.getService(this, 0, intent2, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarm.setExact(AlarmManager.RTC_WAKEUP, new Date().getTime() + MINUTE*5, pintent);

        // The superclass queues the intent for onHandleIntent and returns its start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Removes the receiver that the most recent onStartCommand registered.
        unregisterReceiver(battery_receiver);
    }

    /**
     * Tapping a notification opens MainActivity through this content intent.
     */
    private void InitNotification() {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
    }

    /**
     * The fixed id 0 means each new alert replaces the one already shown, so only the latest band
     * message stays visible, with default sound and vibration.
     */
    private void sentNotification(String title, String content) {
        notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_battery_small_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .build();
        manager.notify(0, notification);
    }
}
