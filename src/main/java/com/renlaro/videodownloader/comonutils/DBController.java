/*
 * SQLiteOpenHelper for the app database; schema creation and migrations are done by the model
 * classes' static methods. Each public method opens a readable or writable database and delegates
 * to the matching DownItem, BookmarkItem or FavoriteItem helper. For lists it adds only the filter
 * and the sort order. getNextDBId reads SQLite's autoincrement sequence directly.
 */
package com.renlaro.videodownloader.comonutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlaro.videodownloader.models.BookmarkItem;
import com.renlaro.videodownloader.models.DownItem;
import com.renlaro.videodownloader.models.FavoriteItem;
import com.renlaro.videodownloader.models.HistoryItem;
import com.renlaro.videodownloader.models.ReportItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database. Tables and queries come from the models' static helpers; "R" lists
 * hold the unfinished downloads and "C" lists the done ones, newest first.
 */
public class DBController extends SQLiteOpenHelper {
    private static final String DB_NAME = "hdvd.db";
    /**
     * Raising this runs onUpgrade on existing databases, so each new schema step needs a matching
     * oldVersion check there.
     */
    private static final int DB_VERSION = 5;

    public DBController(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets every table here, and onUpgrade is not run for it.
        DownItem.createTableDownload(db);
        FavoriteItem.createTableFavorite(db);
        HistoryItem.createTableHistory(db);
        ReportItem.createReportTable(db);
        BookmarkItem.createTableBookmark(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative and run in order. A database at version 2 runs all three, one
        // at version 4 only the last.
        if (oldVersion < 3) DownItem.updateAddColumnVer2to3(db);
        if (oldVersion < 4) DownItem.updateAddColumnVer3to4(db);
        if (oldVersion < 5) DownItem.updateAddColumnVer4to5(db);
    }

    /**
     * Rows left downloading or waiting cannot still be running, so they become paused (4).
     */
    public boolean restateDownloadState() {
        return DownItem.restateDownloadState(getWritableDatabase());
    }

    public DownItem getDownloadItem(String downId) {
        return DownItem.getDownloadItem(getReadableDatabase(), downId);
    }

    public boolean insertOrUpdateDownloadItem(DownItem item) {
        return DownItem.insertOrUpdateDownloadItem(getWritableDatabase(), item);
    }

    public boolean updateDownloadState(DownItem item) {
        return DownItem.updateDownloadState(getWritableDatabase(), item);
    }

    public boolean deleteDownloadItem(DownItem item) {
        return DownItem.deleteDownloadItem(getWritableDatabase(), item);
    }

    public boolean deleteDownloadItems(ArrayList<DownItem> items) {
        return DownItem.deleteDownloadedItems(getWritableDatabase(), items);
    }

    public boolean deleteAllDownloadedItems() {
        return DownItem.deleteAllDownloadedItems(getWritableDatabase());
    }

    public List<DownItem> getAllRDownloadItems() {
        // Every state except DOWNLOAD_STATE_DONE, newest row first. The state is bound as a string
        // argument.
        return DownItem.getDownloadItems(getReadableDatabase(), null, DownItem.DOWNLOAD_STATE + " <> ?",
                new String[]{String.valueOf(DownItem.DOWNLOAD_STATE_DONE)}, null, null, DownItem.ROW_ID + " desc", null);
    }

    public List<DownItem> getAllCDownloadItems() {
        // Only DOWNLOAD_STATE_DONE rows, in the same newest-first row id order.
        return DownItem.getDownloadItems(getReadableDatabase(), null, DownItem.DOWNLOAD_STATE + " = ?",
                new String[]{String.valueOf(DownItem.DOWNLOAD_STATE_DONE)}, null, null, DownItem.ROW_ID + " desc", null);
    }

    public int getDownloadingItemCount() {
        return DownItem.downloadingItemCount(getReadableDatabase());
    }

    public int getReadyDownloadItemCount() {
        return DownItem.readyDownloadItemCount(getReadableDatabase());
    }

    /**
     * The id the next row of this table will get (its autoincrement sequence plus one).
     */
    public long getNextDBId(String table) {
        // sqlite_sequence has a row only for an AUTOINCREMENT table that has had an insert;
        // without one the result is 1. seq 7 gives 8. The sequence does not drop when rows are
        // deleted.
        Cursor cursor = getReadableDatabase().rawQuery("select seq from sqlite_sequence where name = ?", new String[]{table});
        long id = cursor.moveToFirst() ? cursor.getLong(0) + 1 : 1;
        cursor.close();
        return id;
    }

    public List<BookmarkItem> getBookmarkItems() {
        // Highest order first, so bookmarks created later, which get a larger order from
        // getNextDBId, come first.
        return BookmarkItem.getBookmarkItems(getReadableDatabase(), null, null, null, null, null,
                BookmarkItem.BOOKMARK_ORDER + " desc", null);
    }

    public boolean insertOrUpdateBookmarkItem(BookmarkItem item) {
        return BookmarkItem.insertOrUpdateBookmarkItem(getWritableDatabase(), item);
    }

    public boolean updateBookmarkOrder(BookmarkItem item) {
        return BookmarkItem.updateBookmarkOrder(getWritableDatabase(), item);
    }

    public boolean deleteBookmarkItem(BookmarkItem item) {
        return BookmarkItem.deleteBookmarkItem(getWritableDatabase(), item);
    }

    /**
     * Overload that deletes by URL instead of by item.
     */
    public boolean deleteBookmarkItem(String url) {
        return BookmarkItem.deleteBookmarkItem(getWritableDatabase(), url);
    }

    /**
     * Most recently visited first.
     */
    public List<FavoriteItem> getFavoriteItems() {
        return FavoriteItem.getFavoriteItems(getReadableDatabase(), null, null, null, null, null,
                FavoriteItem.FAVORITE_AT + " desc", null);
    }

    public FavoriteItem getFavoriteItem(String url) {
        // Browser_fr's saveFavorite treats a null result as "no row yet" and builds a new item.
        return FavoriteItem.getFavoriteItem(getReadableDatabase(), url);
    }

    public boolean insertOrUpdateFavoriteItem(FavoriteItem item) {
        return FavoriteItem.insertOrUpdateFavoriteItem(getWritableDatabase(), item);
    }

    public boolean deleteFavoriteItem(FavoriteItem item) {
        return FavoriteItem.deleteFavoriteItem(getWritableDatabase(), item);
    }

    public boolean deleteAllFavoriteItem() {
        return FavoriteItem.deleteAllFavoriteItems(getWritableDatabase());
    }
}
