/*
 * Stores temperature readings with text timestamps in one SQLite table and selects, updates or
 * deletes them by day-aligned or hour-aligned time windows. Each public method opens the writable
 * database, splices locally formatted time strings into a BETWEEN clause and runs it. The range
 * filters depend on the zero-padded "yyyy-MM-dd HH:mm:ss" layout, which sorts as text in time
 * order. Two parallel demo arrays can seed two-hourly readings, and a schema version change wipes
 * and rebuilds the table.
 */
package com.evvelio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * Log tag, equal to the simple class name.
     */
    private String TAG = DatabaseHelper.class.getSimpleName();

    // delete TABLE if Version +=1
    public static final int Version = 2;
    /**
     * File name that SQLiteOpenHelper opens or creates in the app's database directory.
     */
    public static final String DATABASE_NAME = "temperaturedb";


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, Version);
    }

    /**
     * Current local time in the same layout as stored rows, so it can be both stored and compared
     * as text.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * The pattern has no letters after the date, so the time part is always the literal
     * "00:00:00", giving midnight d days back; d=0 is today's midnight.
     */
    private String getDateTime_Exact(int d) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.getDefault());
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // The lenient Calendar rolls a day below 1 into the prior month, e.g. the 2nd with d=3
        // gives day -1, which becomes the 27th of a 28-day February.
        c.set(Calendar.DATE, day-d);

        return dateFormat.format(c.getTime());
    }

    private String getUpdateSQLString(int currentHour){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // hours are zero-padded to match the stored datetime strings
        String hour = String.format("%02d", currentHour);
        // The result has no opening quote; the caller supplies it. For hour 14 this yields
        // "<today> 14:00:00' AND '<today> 15:59:00'", a window covering one two-hour slot.
        return dateFormat.format(c.getTime())+" "+hour+":00:00"+"' AND '"+
                dateFormat.format(c.getTime())+" "+String.format("%02d", currentHour+1)+":59:00"+"'";
    }

    /**
     * Timestamps two hours apart over four days; each entry pairs by index with demo_temperature,
     * so both arrays must stay the same length.
     */
    public String[] demo_times = {"2016-10-17 00:00:00", "2016-10-17 02:00:00", "2016-10-17 04:00:00", "2016-10-17 06:00:00",
            "2016-10-17 08:00:00", "2016-10-17 10:00:00", "2016-10-17 12:00:00", "2016-10-17 14:00:00", "2016-10-17 16:00:00",
            "2016-10-17 18:00:00", "2016-10-17 20:00:00", "2016-10-17 22:00:00",
            "2016-10-18 00:00:00","2016-10-18 02:00:00", "2016-10-18 04:00:00", "2016-10-18 06:00:00",
            "2016-10-18 08:00:00", "2016-10-18 10:00:00", "2016-10-18 12:00:00", "2016-10-18 14:00:00", "2016-10-18 16:00:00",
            "2016-10-18 18:00:00", "2016-10-18 20:00:00", "2016-10-18 22:00:00",
            "2016-10-19 00:00:00","2016-10-19 02:00:00", "2016-10-19 04:00:00", "2016-10-19 06:00:00",
            "2016-10-19 08:00:00", "2016-10-19 10:00:00", "2016-10-19 12:00:00", "2016-10-19 14:00:00", "2016-10-19 16:00:00",
            "2016-10-19 18:00:00", "2016-10-19 20:00:00", "2016-10-19 22:00:00",
            "2016-10-20 00:00:00","2016-10-20 02:00:00", "2016-10-20 04:00:00", "2016-10-20 06:00:00",
            "2016-10-20 08:00:00", "2016-10-20 10:00:00", "2016-10-20 12:00:00", "2016-10-20 14:00:00", "2016-10-20 16:00:00",
            "2016-10-20 18:00:00", "2016-10-20 20:00:00", "2016-10-20 22:00:00"};

    public double[] demo_temperature = {30.0, 28.0, 20.0, 30.0, 32.0, 39.0, 35.0, 28.0, 28.0, 35.0, 20.0, 40.0,
            31.0, 28.0, 20.0, 39.0, 35.0, 28.0, 20.0, 30.0, 32.0, 35.0, 20.0, 40.0,
            35.0, 28.0, 32.0, 37.0, 35.0, 28.0, 28.0, 35.0, 25.0, 35.0, 20.0, 40.0,
            35.0, 28.0, 32.0, 37.0, 35.0, 27.0, 33.0, 40.0, 0.0, 0.0, 0.0, 0.0};




    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DBinfo.CREATE_TABLE);
        Log.i(TAG, "DatabaseHelper::onCreate");
    }

    @Override
    public void close() {
        // Obtains the writable database only so it can be closed.
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    public void insert(Double temperature) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(DBinfo.TEMPERATURE, temperature);
        // Stamps the row with the current local time, so no timestamp is passed in.
        values.put(DBinfo.DATETIME, getDateTime());
        Log.i(TAG, "Insert: DateTime=" + getDateTime() + ", Temperature=" + temperature);
        db.insert(DBinfo.TABLE_NAME, null, values);
    }

    public void insert_demo() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values;

        // Loops by the length of demo_times and reads demo_temperature at the same index, so a
        // shorter temperature array would throw.
        for (int i=0; i<demo_times.length; i++) {
            values = new ContentValues();
            values.put(DBinfo.TEMPERATURE, demo_temperature[i]);
            values.put(DBinfo.DATETIME, demo_times[i]);
            Log.i(TAG, "Insert: DateTime=" + demo_times[i] + ", Temperature=" + demo_temperature[i]);
            db.insert(DBinfo.TABLE_NAME, null, values);
        }
    }

    public Cursor query() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Selects from midnight three days ago up to now; BETWEEN includes both ends.
        String query = "SELECT datetime ,temperature FROM " + DBinfo.TABLE_NAME +
                " WHERE " + DBinfo.DATETIME + " BETWEEN '" +
                getDateTime_Exact(3) + "' AND '" + getDateTime() + "'";

        Log.i(TAG, query);
        return db.rawQuery(query, null);
    }

    public Cursor queryDuration(int n, int m) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Window from midnight n days ago to midnight m days ago, so n must be at least m or
        // nothing matches; n=7, m=0 gives the last seven full days.
        String query = "SELECT datetime ,temperature FROM " + DBinfo.TABLE_NAME +
                " WHERE " + DBinfo.DATETIME + " BETWEEN '" +
                getDateTime_Exact(n) + "' AND '" + getDateTime_Exact(m) + "'";
        Log.i(TAG, query);
        return db.rawQuery(query, null);
    }

    public void update(double newTemperature, int currentHour) {
        SQLiteDatabase db = this.getWritableDatabase();

        int hour;
        // Rounds an odd hour down to the even slot start used by the two-hour readings, e.g. 15
        // becomes 14, so the window is 14:00:00 to 15:59:00 today.
        if (currentHour%2 == 0) {
            hour = currentHour;
        } else {
            hour = currentHour - 1;
        }

        ContentValues values = new ContentValues();
        values.put(DBinfo.TEMPERATURE, newTemperature);

        String where = DBinfo.DATETIME + " BETWEEN '" + getUpdateSQLString(hour);
        Log.i(TAG, where);

        // Overwrites the temperature of every row in that window, and with no row there nothing
        // changes.
        db.update(DBinfo.TABLE_NAME, values, where, null);
    }

    public boolean delete_all() {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = null;
        // A null clause deletes every row; the result is true only if at least one row was
        // removed.
        return db.delete(DBinfo.TABLE_NAME, where, null) > 0;
    }

    public boolean delete_oldData(int n, int m) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Uses the same midnight-to-midnight window as queryDuration, so n must be at least m.
        String where = DBinfo.DATETIME + " BETWEEN '" +
                getDateTime_Exact(n) + "' AND '" + getDateTime_Exact(m) + "'";
        return db.delete(DBinfo.TABLE_NAME, where, null) > 0;
    }

    // drop and recreate the table on version change
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every stored reading is lost when Version increases.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DBinfo.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
