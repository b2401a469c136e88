/*
 * Holds the column layout of the temperature table and the SQL statement that creates it, for the
 * database helper to use when building and querying.
 */
package com.evvelio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBinfo {

    private SQLiteDatabase db;

    public DBinfo(Context ctx) {

    }

    /**
     * The table has a datetime column and a required temperature column, with no key, so repeated
     * readings with the same timestamp are kept as separate rows.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "
                    + DBinfo.TABLE_NAME
                    + " (datetime DATETIME, temperature REAL NOT NULL)";

    public static final String TABLE_NAME = "Temperature";
    public static final String DATETIME = "datetime";
    public static final String TEMPERATURE = "temperature";

}
