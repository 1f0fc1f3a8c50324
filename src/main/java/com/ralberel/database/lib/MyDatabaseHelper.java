/*
 * Opens the packaged catalog.db through SQLiteAssetHelper at version 1, with the default cursor
 * factory.
 */
package com.ralberel.database.lib;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MyDatabaseHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "catalog.db";
    private static final int DATABASE_VERSION = 1;

    public MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
