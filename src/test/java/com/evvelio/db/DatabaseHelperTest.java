/*
 * Checks DatabaseHelper's slot update, day-range query and deletions against an in-memory
 * Robolectric database. It also holds the shared helpers insertRow and temperatures, which the
 * service and activity tests use to seed history and read it back. Each test starts from an empty
 * table.
 */
package com.evvelio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /** Writes a history row at the given time of the day daysAgo days before today. */
    public static void insertRow(DatabaseHelper db, int daysAgo, String time, double temperature) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        ContentValues values = new ContentValues();
        // Stored as text, for example insertRow(db, 1, "10:00:00", 31) gives yesterday's date in
        // yyyy-MM-dd form, a space, then 10:00:00.
        values.put(DBinfo.DATETIME, new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault()).format(day.getTime()) + time);
        values.put(DBinfo.TEMPERATURE, temperature);
        db.getWritableDatabase().insert(DBinfo.TABLE_NAME, null, values);
    }

    /** The temperatures of the cursor's rows, in order. */
    public static List<Double> temperatures(Cursor cursor) {
        List<Double> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Column 1 is the temperature only when the query lists DATETIME before TEMPERATURE.
            // The cursor is closed once it has been read.
            result.add(cursor.getDouble(1));
        }
        cursor.close();
        return result;
    }

    private List<Double> allTemperatures() {
        return temperatures(db.getReadableDatabase().query(DBinfo.TABLE_NAME,
                new String[]{DBinfo.DATETIME, DBinfo.TEMPERATURE}, null, null, null, null, null));
    }

    @Test
    public void updateRewritesOnlyTodaysSlotAndAnOddHourRoundsDown() {
        insertRow(db, 0, "14:30:00", 30);
        insertRow(db, 0, "16:30:00", 31);
        insertRow(db, 1, "14:30:00", 32);

        // Hour 15 is odd and rounds down to 14, so only today's 14:30 row takes 45.5. Today's
        // 16:30 row and yesterday's 14:30 row stay as they were.
        db.update(45.5, 15);

        assertEquals(Arrays.asList(45.5, 31.0, 32.0), allTemperatures());
    }

    @Test
    public void queryDurationReturnsExactlyTheRowsOfItsDays() {
        insertRow(db, 2, "10:00:00", 30);
        insertRow(db, 1, "10:00:00", 31);
        insertRow(db, 1, "22:00:00", 32);
        insertRow(db, 0, "10:00:00", 33);

        // (1, 0) is yesterday only, both its rows, and (0, -1) is today only.
        assertEquals(Arrays.asList(31.0, 32.0), temperatures(db.queryDuration(1, 0)));
        assertEquals(Arrays.asList(33.0), temperatures(db.queryDuration(0, -1)));
    }

    @Test
    public void deleteOldDataRemovesOnlyItsRange() {
        insertRow(db, 4, "10:00:00", 30);
        insertRow(db, 3, "10:00:00", 31);
        insertRow(db, 2, "10:00:00", 32);

        // Removes only the three-day-old row. The second call finds nothing to remove and returns
        // false.
        assertTrue(db.delete_oldData(3, 2));
        assertEquals(Arrays.asList(30.0, 32.0), allTemperatures());
        assertFalse(db.delete_oldData(3, 2));
    }

    @Test
    public void deleteAllEmptiesTheTableAndSaysWhetherItRemovedAnything() {
        db.insert(30.0);
        db.insert_demo();

        assertTrue(db.delete_all());
        assertEquals(0, allTemperatures().size());
        assertFalse(db.delete_all());
    }
}
