/*
 * Stores visited pages in the SQLite table history and carries each entry as a Parcelable object.
 * Rows are keyed by a separate unique history id, so the same URL can appear in many rows. Static
 * methods create the table, read query results into items through chained setX(Cursor) setters,
 * upsert by history id, and delete by history id or all at once. Writes build ContentValues
 * through chained putX methods, and the upsert leaves the row id out so the autoincrement column
 * assigns it. A checked flag lives in memory only: it is neither stored in the table nor written
 * to a parcel.
 */
package com.renlaro.videodownloader.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HistoryItem extends TableObject{
    public static final String TABLE_NAME = "history";
    public static final String ROW_ID = "_id";
    public static final String HISTORY_ID = "history_id";
    public static final String HISTORY_URL = "history_url";
    public static final String HISTORY_TITLE = "history_title";
    public static final String HISTORY_ICON = "history_icon";
    public static final String HISTORY_SITE = "history_site";
    public static final String HISTORY_AT = "history_at";

    /**
     * history_id is the unique, not-null key used by lookups, upserts and deletes. history_url is
     * not unique, so several entries may share one URL. history_at must have a value on insert.
     */
    public static void createTableHistory(SQLiteDatabase database) {
        database.execSQL("create table " + TABLE_NAME + " ("
                + ROW_ID + " integer primary key autoincrement, "
                + HISTORY_ID + " text not null unique, "
                + HISTORY_URL + " text not null, "
                + HISTORY_SITE + " text, "
                + HISTORY_TITLE + " text, "
                + HISTORY_ICON + " BLOB, "
                + HISTORY_AT + " integer not null) ");
    }

    /**
     * Returns the single entry with this history id, or null. Null comes back both when none
     * exists and when the query failed, since both leave the list empty.
     */
    public static HistoryItem getHistoryItem(SQLiteDatabase db, String  historyId) {
        List<HistoryItem> items = getHistoryItems(db,null,HISTORY_ID+" = ?" , new String[]{historyId},null,null,null,"1");
        if(items.size()<=0){
            return null;
        }
        return items.get(0);
    }

    /**
     * Passes its arguments straight to SQLiteDatabase.query and builds one item per row. All seven
     * cursor setters run on every row, so columns must name each column or be null. An exception
     * is printed and the items built before it are returned, so an empty list means either no
     * match or a failure.
     */
    public static List<HistoryItem> getHistoryItems(SQLiteDatabase db,
                                                      String[] columns, String selection,
                                                      String[] selectionArgs, String groupBy,
                                                      String having, String orderBy, String limit){
        ArrayList<HistoryItem> historyItems = new ArrayList<>();
        try {
            Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            // On an empty result the cursor is left after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HistoryItem item = new HistoryItem()
                        .setRowId(cursor)
                        .setHistoryId(cursor)
                        .setHistoryUrl(cursor)
                        .setHistorySite(cursor)
                        .setHistoryTitle(cursor)
                        .setHistoryIcon(cursor)
                        .setHistoryAt(cursor);
                historyItems.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return historyItems;
    }

    /**
     * Upserts by history id. The values hold every column except the row id and the checked flag;
     * update runs first, and insert runs only when no row matched. An id already stored gets its
     * URL, site, icon, title and time overwritten, while a new id gets a new row. True means no
     * exception was thrown.
     */
    public static boolean insertOrUpdateHistoryItem(SQLiteDatabase database,HistoryItem item){
        try{
            ContentValues values = new ContentValues();
            item.putHistoryId(values)
                    .putHistoryUrl(values)
                    .putHistorySite(values)
                    .putHistoryIcon(values)
                    .putHistoryTitle(values)
                    .putHistoryAt(values);
            long updatedRows = database.update(TABLE_NAME, values, HISTORY_ID+" =? ",new String[]{item.getHistoryId()});
            if(updatedRows==0){
                database.insert(TABLE_NAME,null,values);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Matches on the history id alone, so an item needs only that field set to be removed. True
     * means no exception was thrown, even if no row matched.
     */
    public static boolean deleteHistoryItem(SQLiteDatabase database,HistoryItem item){
        try {
            database.delete(TABLE_NAME,HISTORY_ID+" =? ",new String[]{item.getHistoryId()});
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null where clause removes every history row.
     */
    public static boolean deleteAllHistoryItems(SQLiteDatabase database){
        try {
            database.delete(TABLE_NAME, null, null);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    public HistoryItem() {
        super();
    }

    /**
     * Reads the parent's data, then each field in the order writeToParcel writes them. isChecked
     * is not in the parcel, so a rebuilt item starts unchecked.
     */
    public HistoryItem(Parcel in) {
        super(in);
        id = in.readLong();
        historyId=in.readString();
        url=in.readString();
        site=in.readString();
        title=in.readString();
        icon = in.createByteArray();
        historyAt = in.readLong();
    }

    public static final Parcelable.Creator<HistoryItem> CREATOR = new Parcelable.Creator<HistoryItem>() {
        @Override
        public HistoryItem createFromParcel(Parcel in) {
            return new HistoryItem(in);
        }

        @Override
        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };

    @Override public void writeToParcel(Parcel dest, int flag){
        super.writeToParcel(dest,flag);
        dest.writeLong(id);
        dest.writeString(historyId);
        dest.writeString(url);
        dest.writeString(site);
        dest.writeString(title);
        // A null icon round-trips as null, since writeByteArray marks it with a length of -1.
        dest.writeByteArray(icon);
        dest.writeLong(historyAt);
    }

    private long id;
    private String url;
    private String historyId;
    private String title;
    private String site;
    private long historyAt;
    private byte[] icon;
    /**
     * Selection state only. It is not a table column and is not parcelled, so it is lost on
     * reload.
     */
    private boolean isChecked = false;

    public long getRowId() {
        return id;
    }

    /**
     * Like each setX(Cursor) method here, reads the named column from the cursor's current row and
     * returns this for chaining.
     */
    public HistoryItem setRowId(Cursor cursor) {
        id = readLong(cursor, ROW_ID);
        return this;
    }

    public HistoryItem setRowId(long id) {
        this.id = id;
        return this;
    }

    /**
     * insertOrUpdateHistoryItem leaves the row id out of its values, so this method is not part of
     * that path.
     */
    public HistoryItem putRowId(ContentValues values) {
        values.put(ROW_ID, id);
        return this;
    }

    public String getHistoryId() {
        return historyId;
    }

    public HistoryItem setHistoryId(Cursor cursor) {
        historyId = readString(cursor, HISTORY_ID);
        return this;
    }

    public HistoryItem setHistoryId(String historyId) {
        this.historyId = historyId;
        return this;
    }

    /**
     * Like each putX method here, adds one column to values and returns this so the calls can be
     * chained.
     */
    public HistoryItem putHistoryId(ContentValues values) {
        values.put(HISTORY_ID, historyId);
        return this;
    }

    public String getHistoryUrl() {
        return url;
    }

    public HistoryItem setHistoryUrl(Cursor cursor) {
        url = readString(cursor, HISTORY_URL);
        return this;
    }

    public HistoryItem setHistoryUrl(String url) {
        this.url = url;
        return this;
    }

    public HistoryItem putHistoryUrl(ContentValues values) {
        values.put(HISTORY_URL, url);
        return this;
    }

    public String getHistorySite() {
        return site;
    }

    public HistoryItem setHistorySite(Cursor cursor) {
        site = readString(cursor, HISTORY_SITE);
        return this;
    }

    public HistoryItem setHistorySite(String site) {
        this.site = site;
        return this;
    }

    public HistoryItem putHistorySite(ContentValues values) {
        values.put(HISTORY_SITE, site);
        return this;
    }

    public String getHistoryTitle() {
        return title;
    }

    public HistoryItem setHistoryTitle(Cursor cursor) {
        title = readString(cursor, HISTORY_TITLE);
        return this;
    }

    public HistoryItem setHistoryTitle(String title) {
        this.title = title;
        return this;
    }

    public HistoryItem putHistoryTitle(ContentValues values) {
        values.put(HISTORY_TITLE, title);
        return this;
    }

    public long getHistoryAt() {
        return historyAt;
    }

    public HistoryItem setHistoryAt(Cursor cursor) {
        historyAt = readLong(cursor, HISTORY_AT);
        return this;
    }

    public HistoryItem setHistoryAt(long favoriteAt) {
        this.historyAt = favoriteAt;
        return this;
    }

    public HistoryItem putHistoryAt(ContentValues values) {
        values.put(HISTORY_AT, historyAt);
        return this;
    }

    public byte[] getHistoryIcon() {
        return icon;
    }

    public HistoryItem setHistoryIcon(Cursor cursor) {
        icon = readBlob(cursor, HISTORY_ICON);
        return this;
    }


    public HistoryItem setHistoryIcon(byte[] icon) {
        this.icon = icon;
        return this;
    }

    public HistoryItem putHistoryIcon(ContentValues values) {
        values.put(HISTORY_ICON, icon);
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Returns this so it can be chained like the other setters.
     */
    public HistoryItem setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    /**
     * Flips the flag instead of setting it. It returns nothing, so it cannot be chained.
     */
    public void setChecked() {
        isChecked=!isChecked;
    }
}
