/*
 * Gives the table models shared helpers that each read one column, found by name, from a cursor's
 * current row, and forwards the Parcel constructor to its parent.
 */
package com.renlaro.videodownloader.models;

import android.database.Cursor;
import android.os.Parcel;

public class TableObject extends select_model {


    public TableObject() {
    }

    public TableObject(Parcel in) {
        super(in);
    }

    /**
     * Any nonzero integer reads as true, so 0 gives false while 1 or 2 give true.
     */
    protected static boolean readBoolean(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column)) != 0;
    }

    protected static float readFloat(Cursor cursor, String column) {
        return cursor.getFloat(cursor.getColumnIndex(column));
    }

    protected static int readInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    protected static long readLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndex(column));
    }

    protected static String readString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    protected static byte[] readBlob(Cursor cursor, String column) {
        return cursor.getBlob(cursor.getColumnIndex(column));
    }

}
