/*
 * Wraps the catalog SQLite database opened through MyDatabaseHelper and runs every query and
 * update the activities make on main_table. The list queries return cursors already positioned on
 * their first row, and the caller owns them and must close them. selectItem instead reads one row
 * into a CatalogItem and closes its own cursor. The favorites column holds the text "true" or
 * "false", written by the add and remove methods and read back with Boolean.parseBoolean. Column
 * names supplied by callers pass through checkColumn before they are placed in SQL text, while
 * values are bound as ? arguments.
 */
package com.ralberel.database.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MyDB {

    /**
     * Column names are shared with the activities, which read cursor columns by these constants.
     */
    public static final String MAIN_TABLE = "main_table";
    public static final String MAIN_ID = "_id";
    public static final String MAIN_TITLE = "title";
    public static final String MAIN_IMAGE = "image";
    public static final String MAIN_DESC = "description";
    public static final String MAIN_FAVORITES = "favorites";
    public static final String MAIN_COUNTRY = "country";
    public static final String MAIN_SHORTDESC = "short_desc";


    // Database fields
    private SQLiteDatabase database;
    private MyDatabaseHelper dbHelper;

    /**
     * Uppercases only the first character when the length is 2 or more, so "vienna" becomes
     * "Vienna"; a single character is uppercased whole, and null yields an empty string.
     */
    public static String toUpperFirstLetter(String string){
        String string_new = "";
        if (string != null) {
            string_new =
                    (string.length() >= 2) ?
                            (String.valueOf(string.charAt(0)).
                                    toUpperCase() + string.substring(1)) : string.toUpperCase();
        }
        return string_new;
    }

    /**
     * Each instance creates its own helper and opens the database for writing at once, so the
     * favorite updates work on the same handle as the queries.
     */
    public MyDB(Context context) {
        dbHelper = new MyDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Record Type :	Main
     *
     * @return Cursor to all records
     */
    public Cursor selectRecords() {
        // The description is not selected here; the list rows never read it.
        String[] SELECT_ALL_FROM_MAIN =
                new String[] {
                        MAIN_ID, MAIN_TITLE, MAIN_IMAGE, MAIN_COUNTRY, MAIN_FAVORITES
                };
        // The leading true makes this a DISTINCT query.
        Cursor mCursor = database.query(
                true, MAIN_TABLE, SELECT_ALL_FROM_MAIN, //column list
                null, // selection
                null, //selection args
                null, //group by
                null, //having
                null, //order by
                null); //limit
        // Leaves the cursor on the first row; an empty result leaves it past the end.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor selectRecordsByFilter(String filter, String filterType) {
        String[] SELECT_ALL_FROM_MAIN =
                new String[] {
                        MAIN_ID, MAIN_TITLE, MAIN_IMAGE, MAIN_COUNTRY, MAIN_FAVORITES
                };
        // For example, filterType "country" gives the clause "country = ? " with the filter value
        // bound as the argument.
        String selection = checkColumn(filterType) + " = ? ";
        Cursor mCursor = database.query(
                true, MAIN_TABLE, SELECT_ALL_FROM_MAIN, //column list
                selection, // selection
                new String[] { filter }, //selection args
                null, //group by
                null, //having
                null, //order by
                null); //limit
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor selectRecordsBySearch(String filter, String filterType) {
        String[] SELECT_ALL_FROM_MAIN =
                new String[] {
                        MAIN_ID, MAIN_TITLE, MAIN_IMAGE, MAIN_COUNTRY, MAIN_FAVORITES
                };
        // For example, "Ber" becomes the argument "%ber%", and both sides are lowercased, so any
        // title containing it in any case matches.
        String selection = "lower(" + checkColumn(filterType) + ") LIKE lower(?) ";
        Cursor mCursor = database.query(
                true, MAIN_TABLE, SELECT_ALL_FROM_MAIN, //column list
                selection, // selection
                new String[] { "%" + filter.toLowerCase() + "%" }, //selection args
                null, //group by
                null, //having
                null, //order by
                null); //limit
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor selectCountries() {
        String[] FROM_ALL =
                new String[] {
                        MAIN_ID, MAIN_COUNTRY
                };
        // Grouping by country returns one row per distinct country; _id is included because
        // CursorAdapter requires a column named _id.
        Cursor mCursor = database.query(
                true, MAIN_TABLE, FROM_ALL, //column list
                null, // selection
                null, //selection args
                MAIN_COUNTRY, //group by
                null, //having
                null, //order by
                null); //limit
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor selectShortdesc() {
        String[] FROM_ALL =
                new String[] {
                        MAIN_ID, MAIN_SHORTDESC
                };
        // Same as selectCountries but grouped by short_desc, giving one row per distinct short
        // description.
        Cursor mCursor = database.query(
                true, MAIN_TABLE, FROM_ALL, //column list
                null, // selection
                null, //selection args
                MAIN_SHORTDESC, //group by
                null, //having
                null, //order by
                null); //limit
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public CatalogItem selectItem(String id) {
        String[] SELECT_ALL_FROM_MAIN =
                new String[] {
                        MAIN_ID, MAIN_TITLE, MAIN_DESC, MAIN_IMAGE, MAIN_FAVORITES
                };
        String selection = MAIN_ID + " = ?";
        Cursor mCursor = database.query(
                true, MAIN_TABLE, SELECT_ALL_FROM_MAIN, //column list
                selection, // selection
                new String[] { id }, //selection args
                null, //group by
                null, //having
                null, //order by
                null); //limit

        // The values below are read from the first row, which for an id match is the only row.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        // Read data from DB
        String title = mCursor.getString(mCursor.getColumnIndexOrThrow(MAIN_TITLE));
        String desc = mCursor.getString(mCursor.getColumnIndexOrThrow(MAIN_DESC));
        // The raw image bytes are decoded here, so callers receive a Bitmap, or null when there is
        // no blob or it fails to decode.
        byte[] byteArray = mCursor.getBlob(mCursor.getColumnIndexOrThrow(MAIN_IMAGE));
        Bitmap imageBitmap = null;
        if (byteArray != null) {
            imageBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        String favorites = mCursor.getString(mCursor.getColumnIndexOrThrow(MAIN_FAVORITES));
        // The cursor is closed before returning, so the CatalogItem does not depend on the
        // database.
        mCursor.close();
        // parseBoolean turns anything other than "true" in any case, including null, into false.
        return new CatalogItem(
                id, title, desc, imageBitmap, Boolean.parseBoolean(favorites));
    }

    /**
     * Stores the text "false"; an id that matches no row changes nothing.
     */
    public void removeFromFavorites(String id) {
        ContentValues args = new ContentValues();
        args.put(MAIN_FAVORITES, "false");
        String where = MAIN_ID + " = ?";
        database.update(MAIN_TABLE, args, where, new String[] { id });
    }

    /**
     * Stores the text "true", which is the only value the list and detail screens show as a
     * favorite.
     */
    public void addToFavorites(String id) {
        ContentValues args = new ContentValues();
        args.put(MAIN_FAVORITES, "true");
        String where = MAIN_ID + " = ?";
        database.update(MAIN_TABLE, args, where, new String[] { id });
    }

    /**
     * Returns the matching constant for a known column and throws IllegalArgumentException for
     * anything else, so only these names are ever concatenated into a selection.
     */
    private static String checkColumn(String column) {
        String[] columns = new String[] {
                MAIN_ID, MAIN_TITLE, MAIN_DESC, MAIN_FAVORITES, MAIN_COUNTRY, MAIN_SHORTDESC
        };
        for (String c : columns) {
            if (c.equals(column)) {
                return c;
            }
        }
        throw new IllegalArgumentException("Unknown column: " + column);
    }

    /**
     * Closing the helper closes the database it opened, and the cursors from this instance must
     * not be used afterwards.
     */
    public void closeDB() {
        dbHelper.close();
    }
}
