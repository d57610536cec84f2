/*
 * Maps one row of the bookmarks table to an object and back. Static helpers create the table, read
 * rows into a list, and write rows, while each column has a setter that reads from a Cursor, a
 * setter taking a plain value, and a put method that writes to ContentValues, all returning this
 * for chaining. Every write matches rows by the bookmark_id text column; the autoincrement _id is
 * read but never put. The query and write helpers catch any exception, print it, and return false
 * or the rows gathered so far instead of throwing.
 */
package com.renlaro.videodownloader.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Row model for the bookmarks table, keyed by bookmark_id. Lists are shown by descending order.
 */
public class BookmarkItem extends TableObject {
    public static final String TABLE_NAME = "bookmarks";
    public static final String ROW_ID = "_id";
    public static final String BOOKMARK_ID = "bookmark_id";
    public static final String BOOKMARK_URL = "bookmark_url";
    public static final String BOOKMARK_NAME = "bookmark_name";
    public static final String BOOKMARK_ICON = "bookmark_icon";
    public static final String BOOKMARK_ORDER = "bookmark_order";
    /**
     * Stored as an integer; ContentValues takes the boolean and the column holds 1 or 0.
     */
    public static final String BOOKMARK_SHOWING = "bookmark_showing";
    public static final String BOOKMARK_AT = "bookmark_at";

    /**
     * A plain create table, so running it when the table already exists throws.
     */
    public static void createTableBookmark(SQLiteDatabase database) {
        // Order, showing and time are not null, and their put methods write primitives, so an
        // insert built by the put chain always fills them.
        database.execSQL("create table " + TABLE_NAME + " ("
                + ROW_ID + " integer primary key autoincrement, "
                + BOOKMARK_ID + " text not null unique, "
                + BOOKMARK_URL + " text, "
                + BOOKMARK_NAME + " text, "
                + BOOKMARK_ICON + " BLOB, "
                + BOOKMARK_ORDER + " integer not null, "
                + BOOKMARK_SHOWING + " integer not null, "
                + BOOKMARK_AT + " integer not null) ");
    }

    /**
     * The arguments go straight to SQLiteDatabase.query; columns should be null or name all eight,
     * since each setter below reads its column by name.
     */
    public static List<BookmarkItem> getBookmarkItems(SQLiteDatabase db,
                                                      String[] columns, String selection,
                                                      String[] selectionArgs, String groupBy,
                                                      String having, String orderBy, String limit) {
        ArrayList<BookmarkItem> items = new ArrayList<>();
        try {
            Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped
            // and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BookmarkItem item = new BookmarkItem()
                        .setRowId(cursor)
                        .setBookmarkId(cursor)
                        .setBookmarkUrl(cursor)
                        .setBookmarkName(cursor)
                        .setBookmarkIcon(cursor)
                        .setBookmarkOrder(cursor)
                        .setBookmarkShowing(cursor)
                        .setBookmarkAt(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Update first, insert only when no row matched: an existing id "X" gives one updated row and
     * no insert, while a new id "Y" updates nothing and is inserted with a fresh _id.
     */
    public static boolean insertOrUpdateBookmarkItem(SQLiteDatabase database, BookmarkItem item) {
        try {
            ContentValues values = new ContentValues();
            // Every column except _id goes in, so an update overwrites url, name, icon, order,
            // showing and time together, and null fields become NULL.
            item.putBookmarkId(values)
                    .putBookmarkUrl(values)
                    .putBookmarkName(values)
                    .putBookmarkIcon(values)
                    .putBookmarkOrder(values)
                    .putBookmarkShowing(values)
                    .putBookmarkAt(values);
            // A null bookmark id makes the binding throw, which the catch turns into false.
            long updatedRows = database.update(TABLE_NAME, values, BOOKMARK_ID + " =? ", new String[]{item.getBookmarkId()});
            if (updatedRows == 0) {
                database.insert(TABLE_NAME, null, values);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes only the order column; a bookmark id that matches no row still returns true.
     */
    public static boolean updateBookmarkOrder(SQLiteDatabase database, BookmarkItem item) {
        try {
            ContentValues values = new ContentValues();
            item.putBookmarkOrder(values);
            database.update(TABLE_NAME, values, BOOKMARK_ID + " =? ", new String[]{item.getBookmarkId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteBookmarkItem(SQLiteDatabase database, BookmarkItem item) {
        try {
            // Matching by id removes at most one row because the column is unique; no match still
            // returns true.
            database.delete(TABLE_NAME, BOOKMARK_ID + " =? ", new String[]{item.getBookmarkId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteBookmarkItem(SQLiteDatabase database, String url) {
        try {
            database.delete(TABLE_NAME, BOOKMARK_URL + " =? ", new String[]{url});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public BookmarkItem() {
        super();
    }

    /**
     * The table's _id, filled from a cursor or setRowId only; the put chain never writes it.
     */
    private long id;
    private String bookmarkId;
    private String url;
    private String name;
    /**
     * Kept as the array reference passed to the setter or read from the cursor, and written as a
     * BLOB.
     */
    private byte[] icon;
    private int order;
    private boolean showing;
    private long bookmarkAt;

    public long getRowId() {
        return id;
    }

    /**
     * Each cursor setter returns this so the query loop builds an item in one chain.
     */
    public BookmarkItem setRowId(Cursor cursor) {
        id = readLong(cursor, ROW_ID);
        return this;
    }

    public BookmarkItem setRowId(long id) {
        this.id = id;
        return this;
    }

    public String getBookmarkId() {
        return bookmarkId;
    }

    public BookmarkItem setBookmarkId(Cursor cursor) {
        bookmarkId = readString(cursor, BOOKMARK_ID);
        return this;
    }

    public BookmarkItem setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
        return this;
    }

    /**
     * Each put method returns this so insertOrUpdateBookmarkItem builds all values in one chain.
     */
    public BookmarkItem putBookmarkId(ContentValues values) {
        values.put(BOOKMARK_ID, bookmarkId);
        return this;
    }

    public String getBookmarkUrl() {
        return url;
    }

    public BookmarkItem setBookmarkUrl(Cursor cursor) {
        url = readString(cursor, BOOKMARK_URL);
        return this;
    }

    public BookmarkItem setBookmarkUrl(String url) {
        this.url = url;
        return this;
    }

    public BookmarkItem putBookmarkUrl(ContentValues values) {
        values.put(BOOKMARK_URL, url);
        return this;
    }

    public String getBookmarkName() {
        return name;
    }

    public BookmarkItem setBookmarkName(Cursor cursor) {
        name = readString(cursor, BOOKMARK_NAME);
        return this;
    }

    public BookmarkItem setBookmarkName(String name) {
        this.name = name;
        return this;
    }

    public BookmarkItem putBookmarkName(ContentValues values) {
        values.put(BOOKMARK_NAME, name);
        return this;
    }

    public byte[] getBookmarkIcon() {
        return icon;
    }

    public BookmarkItem setBookmarkIcon(Cursor cursor) {
        icon = readBlob(cursor, BOOKMARK_ICON);
        return this;
    }

    public BookmarkItem setBookmarkIcon(byte[] icon) {
        this.icon = icon;
        return this;
    }

    public BookmarkItem putBookmarkIcon(ContentValues values) {
        values.put(BOOKMARK_ICON, icon);
        return this;
    }

    public BookmarkItem setBookmarkOrder(Cursor cursor) {
        order = readInt(cursor, BOOKMARK_ORDER);
        return this;
    }

    public BookmarkItem setBookmarkOrder(int order) {
        this.order = order;
        return this;
    }

    public BookmarkItem putBookmarkOrder(ContentValues values) {
        values.put(BOOKMARK_ORDER, order);
        return this;
    }

    public BookmarkItem setBookmarkShowing(Cursor cursor) {
        showing = readBoolean(cursor, BOOKMARK_SHOWING);
        return this;
    }

    public BookmarkItem setBookmarkShowing(boolean showing) {
        this.showing = showing;
        return this;
    }

    public BookmarkItem putBookmarkShowing(ContentValues values) {
        values.put(BOOKMARK_SHOWING, showing);
        return this;
    }

    public BookmarkItem setBookmarkAt(Cursor cursor) {
        bookmarkAt = readLong(cursor, BOOKMARK_AT);
        return this;
    }

    public BookmarkItem setBookmarkAt(long bookmarkAt) {
        this.bookmarkAt = bookmarkAt;
        return this;
    }

    public BookmarkItem putBookmarkAt(ContentValues values) {
        values.put(BOOKMARK_AT, bookmarkAt);
        return this;
    }
}
