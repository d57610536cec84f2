/*
 * Stores bookmarked pages in the SQLite table favorit, one row per distinct URL, and carries each
 * one between components as a Parcelable object. Static methods create the table, read query
 * results into items, upsert by URL and delete by URL or all at once. Reads go through the chained
 * setX(Cursor) setters and writes through the chained putX(ContentValues) methods, both keyed by
 * the column-name constants. The upsert leaves the row id out, so the autoincrement column assigns
 * it. Parcel reading and writing handle the parent's data first, then the same fields in the same
 * order.
 */
package com.renlaro.videodownloader.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteItem extends TableObject{
    public static final String TABLE_NAME = "favorit";
    public static final String FAVORITE_URL = "favorite_url";
    public static final String FAVORITE_TITLE = "favorite_title";
    public static final String FAVORITE_ICON = "favorite_icon";
    public static final String FAVORITE_SITE = "favorite_site";
    public static final String ROW_ID = "_id";
    public static final String FAVORITE_AT = "favorite_at";
    public static final String FAVORITE_COUNT = "favorite_count";


    /**
     * Each column matches one constant above. favorite_url is unique and not null, so the URL is
     * the key that every lookup, upsert and delete uses. favorite_count and favorite_at must have
     * values on insert.
     */
    public static void createTableFavorite(SQLiteDatabase database) {
        database.execSQL("create table " + TABLE_NAME + " ("
                + ROW_ID + " integer primary key autoincrement, "
                + FAVORITE_URL + " text not null unique, "
                + FAVORITE_SITE + " text, "
                + FAVORITE_TITLE + " text, "
                + FAVORITE_ICON + " BLOB, "
                + FAVORITE_COUNT + " integer not null, "
                + FAVORITE_AT + " integer not null) ");
    }


    /**
     * Returns the single row whose URL matches exactly, or null. Null comes back both when no row
     * matches and when the query failed, since each case leaves the list empty.
     */
    public static FavoriteItem getFavoriteItem(SQLiteDatabase db, String url) {
        List<FavoriteItem> items = getFavoriteItems(db,null,FAVORITE_URL+" = ?" , new String[]{url},null,null,null,"1");
        if(items.size()<=0){
            return null;
        }
        return items.get(0);
    }

    /**
     * Reads matching rows into new items, passing every argument straight to SQLiteDatabase.query.
     * All seven cursor setters run on each row, so columns must name every column, or be null to
     * select them all. Any exception is printed and the rows built before it are returned, so an
     * empty list can mean either no match or a failure.
     */
    public static List<FavoriteItem> getFavoriteItems(SQLiteDatabase db,
                                                      String[] columns, String selection,
                                                      String[] selectionArgs, String groupBy,
                                                      String having, String orderBy, String limit){
        ArrayList<FavoriteItem> favoriteItems = new ArrayList<>();
        try {
            Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each setter reads one column of the current row by name and returns this, so the
                // chain fills every field before the item is added.
                FavoriteItem item = new FavoriteItem()
                        .setRowId(cursor)
                        .setFavoriteUrl(cursor)
                        .setFavoriteSite(cursor)
                        .setFavoriteTitle(cursor)
                        .setFavoriteIcon(cursor)
                        .setFavoriteCount(cursor)
                        .setFavoriteAt(cursor);
                favoriteItems.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return favoriteItems;
    }

    /**
     * Writes the item keyed by its URL. The values hold every column except the row id, an update
     * is tried first, and a new row is inserted only when the update touches none. For example,
     * saving an item whose URL is already stored overwrites that one row in place, while a new URL
     * makes update return 0 and insert add a row with the next _id. True means no exception was
     * thrown.
     */
    public static boolean insertOrUpdateFavoriteItem(SQLiteDatabase database,FavoriteItem item){
        try{
            ContentValues values = new ContentValues();
            item.putFavoriteUrl(values)
                    .putFavoriteSite(values)
                    .putFavoriteTitle(values)
                    .putFavoriteIcon(values)
                    .putFavoriteCount(values)
                    .putFavoriteAt(values);
            long updatedRows = database.update(TABLE_NAME, values, FAVORITE_URL+" =? ",new String[]{item.getFavoriteUrl()});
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
     * Removes the row whose URL equals the item's, ignoring every other field including the row
     * id. True means no exception was thrown, even when no row matched.
     */
    public static boolean deleteFavoriteItem(SQLiteDatabase database,FavoriteItem item){
        try {
            database.delete(TABLE_NAME,FAVORITE_URL+" =? ",new String[]{item.getFavoriteUrl()});
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null where clause deletes every row of the table.
     */
    public static boolean deleteAllFavoriteItems(SQLiteDatabase database){
        try {
            database.delete(TABLE_NAME, null, null);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    public FavoriteItem() {
        super();
    }

    /**
     * Reads the parent's data first, then the fields in exactly the order writeToParcel writes
     * them. Changing one order without the other shifts every later value.
     */
    public FavoriteItem(Parcel in) {
        super(in);
        id = in.readLong();
        url=in.readString();
        site=in.readString();
        title=in.readString();
        icon = in.createByteArray();
        count=in.readInt();
        favoriteAt = in.readLong();
    }

    /**
     * Lets Android rebuild FavoriteItem objects from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<FavoriteItem> CREATOR = new Parcelable.Creator<FavoriteItem>() {
        @Override
        public FavoriteItem createFromParcel(Parcel in) {
            return new FavoriteItem(in);
        }

        @Override
        public FavoriteItem[] newArray(int size) {
            return new FavoriteItem[size];
        }
    };

    @Override public void writeToParcel(Parcel dest, int flag){
        super.writeToParcel(dest,flag);
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(site);
        dest.writeString(title);
        // A null icon is written with a length of -1, which createByteArray turns back into null.
        dest.writeByteArray(icon);
        dest.writeInt(count);
        dest.writeLong(favoriteAt);
    }


    private long id;
    private String url;
    private String title;
    private String site;
    private long favoriteAt;
    private byte[] icon;
    /**
     * Defaults to 0 because favorite_count is not null in the table, so an item whose count was
     * never set can still be inserted.
     */
    private int count = 0;

    public long getRowId() {
        return id;
    }

    /**
     * Like every setX(Cursor) method here, reads the named column of the cursor's current row and
     * returns this for chaining.
     */
    public FavoriteItem setRowId(Cursor cursor) {
        id = readLong(cursor, ROW_ID);
        return this;
    }

    public FavoriteItem setRowId(long id) {
        this.id = id;
        return this;
    }

    /**
     * Not used by insertOrUpdateFavoriteItem, whose values leave the row id out so the
     * autoincrement column picks it.
     */
    public FavoriteItem putRowId(ContentValues values) {
        values.put(ROW_ID, id);
        return this;
    }

    public String getFavoriteUrl() {
        return url;
    }

    public FavoriteItem setFavoriteUrl(Cursor cursor) {
        url = readString(cursor, FAVORITE_URL);
        return this;
    }

    public FavoriteItem setFavoriteUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Like every putX method here, adds one column to values and returns this, so
     * insertOrUpdateFavoriteItem can chain the calls.
     */
    public FavoriteItem putFavoriteUrl(ContentValues values) {
        values.put(FAVORITE_URL, url);
        return this;
    }

    public String getFavoriteSite() {
        return site;
    }

    public FavoriteItem setFavoriteSite(Cursor cursor) {
        site = readString(cursor, FAVORITE_SITE);
        return this;
    }

    public FavoriteItem setFavoriteSite(String site) {
        this.site = site;
        return this;
    }

    public FavoriteItem putFavoriteSite(ContentValues values) {
        values.put(FAVORITE_SITE, site);
        return this;
    }

    public String getFavoriteTitle() {
        return title;
    }

    public FavoriteItem setFavoriteTitle(Cursor cursor) {
        title = readString(cursor, FAVORITE_TITLE);
        return this;
    }

    public FavoriteItem setFavoriteTitle(String title) {
        this.title = title;
        return this;
    }

    public FavoriteItem putFavoriteTitle(ContentValues values) {
        values.put(FAVORITE_TITLE, title);
        return this;
    }

    public long getFavoriteAt() {
        return favoriteAt;
    }

    public FavoriteItem setFavoriteAt(Cursor cursor) {
        favoriteAt = readLong(cursor, FAVORITE_AT);
        return this;
    }

    public FavoriteItem setFavoriteAt(long favoriteAt) {
        this.favoriteAt = favoriteAt;
        return this;
    }

    public FavoriteItem putFavoriteAt(ContentValues values) {
        values.put(FAVORITE_AT, favoriteAt);
        return this;
    }

    public byte[] getFavoriteIcon() {
        return icon;
    }

    /**
     * Reads the BLOB column as raw bytes.
     */
    public FavoriteItem setFavoriteIcon(Cursor cursor) {
        icon = readBlob(cursor, FAVORITE_ICON);
        return this;
    }


    public FavoriteItem setFavoriteIcon(byte[] icon) {
        this.icon = icon;
        return this;
    }

    public FavoriteItem putFavoriteIcon(ContentValues values) {
        values.put(FAVORITE_ICON, icon);
        return this;
    }

    public int getFavoriteCount() {
        return count;
    }

    public FavoriteItem setFavoriteCount(Cursor cursor) {
        count = readInt(cursor, FAVORITE_COUNT);
        return this;
    }

    public FavoriteItem setFavoriteCount(int count) {
        this.count = count;
        return this;
    }

    public FavoriteItem putFavoriteCount(ContentValues values) {
        values.put(FAVORITE_COUNT, count);
        return this;
    }

}
