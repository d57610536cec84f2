/*
 * Keeps one row per site in the SQLite table report, holding a URL, a region and a time, and
 * carries each row as a Parcelable object. Static methods create the table, read rows through
 * chained setX(Cursor) setters, upsert by site, and delete by site or all at once. Writes go
 * through chained putX(ContentValues) methods. Unlike the other tables here, the row id column is
 * named id, and report_at may be null. Two items are equal when their sites match ignoring case.
 */
package com.renlaro.videodownloader.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlaro.videodownloader.comonutils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportItem extends TableObject{
    public static final String TABLE_NAME = "report";
    public static final String REPORT_URL = "report_url";
    public static final String ROW_ID = "id";
    public static final String REPORT_AT = "report_at";
    public static final String REPORT_REGION = "report_region";
    public static final String REPORT_SITE = "report_site";


    /**
     * report_site is the unique, not-null key, and every other column may be null. The row id
     * column here is id, not _id.
     */
    public static void createReportTable(SQLiteDatabase database) {
        database.execSQL("create table " + TABLE_NAME + " ("
                + ROW_ID + " integer primary key autoincrement, "
                + REPORT_SITE + " text not null unique, "
                + REPORT_URL + " text, "
                + REPORT_REGION + " text, "
                + REPORT_AT + " integer) ");
    }




    /**
     * Returns the row for this site, or null when none exists or the query failed. The = match
     * uses SQLite's default case-sensitive comparison.
     */
    public static ReportItem getReportItem(SQLiteDatabase db, String site) {

        List<ReportItem> items = getReportItems(db,null,
                REPORT_SITE+" = ?" , new String[]{site},null,null,null,"1");

        if(items.size()<=0){
            return null;
        }
        return items.get(0);
    }

    /**
     * Passes its arguments straight to SQLiteDatabase.query and builds one item per row with all
     * five cursor setters, so columns must name each column or be null. A thrown exception is
     * printed and the items built before it are returned.
     */
    public static List<ReportItem> getReportItems(SQLiteDatabase db,
                                                      String[] columns, String selection,
                                                      String[] selectionArgs, String groupBy,
                                                      String having, String orderBy, String limit){
        ArrayList<ReportItem> items = new ArrayList<>();
        try {
            Cursor cursor = db
                    .query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

            // An empty result leaves the cursor after the last row, so no item is built.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ReportItem reportItem = new ReportItem()
                        .setRowId(cursor)
                        .setReportUrl(cursor)
                        .setReportSite(cursor)
                        .setReportRegion(cursor)
                        .setReportAt(cursor);
                items.add(reportItem);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Upserts by site. The values hold every column except the row id; update is tried first, and
     * insert runs only when no row had that site. For example, a second report for a stored site
     * overwrites the URL, region and time in that row. On an exception the site is logged through
     * LogUtil and false is returned.
     */
    public static boolean insertOrUpdateReportItem(SQLiteDatabase database, ReportItem item){
        try{
            ContentValues values = new ContentValues();
            item.putReportSite(values)
                    .putReportUrl(values)
                    .putReportRegion(values)
                    .putReportAt(values);

            long updatedRows = database.update(TABLE_NAME, values, REPORT_SITE+" =? ",new String[]{item.getReportSite()});
            if(updatedRows==0){
                database.insert(TABLE_NAME,null,values);
            }
            return true;
        }catch (Exception e){
            LogUtil.log("DB Insert Error !!!! "+item.getReportSite());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Deletes by site alone. True means no exception was thrown, whether or not a row matched.
     */
    public static boolean deleteReportItem(SQLiteDatabase database,ReportItem item){
        try {
            database.delete(TABLE_NAME,REPORT_SITE+" = ? ",new String[]{item.getReportSite()});
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null where clause clears the whole table.
     */
    public static boolean deleteAllReportItems(SQLiteDatabase database){
        try {
            database.delete(TABLE_NAME, null, null);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }




    public ReportItem() {
        super();
    }

    /**
     * Reads the parent's data first, then the fields in the order writeToParcel writes them. The
     * two orders must stay in step.
     */
    public ReportItem(Parcel in) {
        super(in);
        id = in.readLong();
        url=in.readString();
        site=in.readString();
        region=in.readString();
        reportAt = in.readLong();
    }

    public static final Parcelable.Creator<ReportItem> CREATOR = new Parcelable.Creator<ReportItem>() {
        @Override
        public ReportItem createFromParcel(Parcel in) {
            return new ReportItem(in);
        }

        @Override
        public ReportItem[] newArray(int size) {
            return new ReportItem[size];
        }
    };

    @Override public void writeToParcel(Parcel dest, int flag){
        super.writeToParcel(dest,flag);
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(site);
        dest.writeString(region);
        dest.writeLong(reportAt);
    }

    /**
     * Compares sites ignoring case, while the table's unique key and the site = ? lookups are
     * case-sensitive. Two equal items can therefore still be two separate rows.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReportItem && site.equalsIgnoreCase(((ReportItem) obj).site);
    }

    private long id;
    private String url;
    private String region;
    private String site;
    private long reportAt;

    public long getRowId() {
        return id;
    }

    /**
     * Reads the id column, not _id, from the cursor's current row.
     */
    public ReportItem setRowId(Cursor cursor) {
        id = readLong(cursor, ROW_ID);
        return this;
    }

    public ReportItem setRowId(long id) {
        this.id = id;
        return this;
    }

    /**
     * Not used by insertOrUpdateReportItem, which leaves the row id to the autoincrement column.
     */
    public ReportItem putRowId(ContentValues values) {
        values.put(ROW_ID, id);
        return this;
    }

    public String getReportUrl() {
        return url;
    }

    public ReportItem setReportUrl(Cursor cursor) {
        url = readString(cursor, REPORT_URL);
        return this;
    }

    public ReportItem setReportUrl(String url) {
        this.url = url;
        return this;
    }

    public ReportItem putReportUrl(ContentValues values) {
        values.put(REPORT_URL, url);
        return this;
    }

    public String getReportSite() {
        return site;
    }

    public ReportItem setReportSite(Cursor cursor) {
        site = readString(cursor, REPORT_SITE);
        return this;
    }

    public ReportItem setReportSite(String site) {
        this.site = site;
        return this;
    }

    /**
     * Like each putX method here, adds one column to values and returns this for chaining.
     */
    public ReportItem putReportSite(ContentValues values) {
        values.put(REPORT_SITE, site);
        return this;
    }

    public String getReportRegion() {
        return region;
    }

    public ReportItem setReportRegion(Cursor cursor) {
        region = readString(cursor, REPORT_REGION);
        return this;
    }

    public ReportItem setReportRegion(String region) {
        this.region = region;
        return this;
    }

    public ReportItem putReportRegion(ContentValues values) {
        values.put(REPORT_REGION, region);
        return this;
    }

    public long getReportAt() {
        return reportAt;
    }

    public ReportItem setReportAt(Cursor cursor) {
        reportAt = readLong(cursor, REPORT_AT);
        return this;
    }

    public ReportItem setReportAt(long reportAt) {
        this.reportAt = reportAt;
        return this;
    }

    public ReportItem putReportAt(ContentValues values) {
        values.put(REPORT_AT, reportAt);
        return this;
    }

}
