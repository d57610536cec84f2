/*
 * Maps one download record between a row of the SQLite table named by TABLE_NAME, an Android
 * Parcel and a Java object. Static methods create and migrate the table, run queries that turn
 * each cursor row into a DownItem through the chained cursor setters, and write rows back by
 * collecting fields into ContentValues through the chained put methods. Updates and deletes find a
 * row by its download id column, and the delete methods also remove the item's files from disk.
 * The Parcel constructor must read fields in the same order writeToParcel writes them, after the
 * superclass part.
 */
package com.renlaro.videodownloader.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlaro.videodownloader.comonutils.FileUtil;
import com.renlaro.videodownloader.comonutils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance stands for one row; the numeric row id is given by the database, while downId is
 * the value every update, delete and equals call uses to find or match the row.
 */
public class DownItem extends TableObject {
	/**
	 * Every create, migrate, query and put method builds its SQL or ContentValues from these
	 * names, so changing one changes the stored column name and breaks reading rows already on
	 * disk.
	 */
	public static final String TABLE_NAME = "downlaod";
	public static final String ROW_ID = "id";
	public static final String DOWNLOAD_ID = "dounload_id";
	public static final String DOWNLOAD_URL = "download_url";
	public static final String DOWNLOAD_SITE = "download_site";
	public static final String DOWNLOAD_FILE_PATH = "download_file_path";
	public static final String DOWNLOAD_FILE_THUMBNAIL_PATH = "download_file_thumbnail_path";
	/**
	 * Stored in and read from the count field through setDownloadCount and putDownloadCount.
	 */
	public static final String DOWNLOAD_TRENDS_COUNT = "download_trend_count"; 
	public static final String DOWNLOAD_FILE_NAME = "download_file_name";
	public static final String DOWNLOAD_FILE_EXT = "download_file_ext";
	public static final String DOWNLOAD_FILE_TIME = "download_file_time";
	public static final String DOWNLOAD_FILE_TOTAL_SIZE = "download_file_total_size";
	public static final String DOWNLOAD_FILE_REMAIN_SIZE = "download_file_remain_size";
	public static final String DOWNLOAD_STATE = "download_state";
	public static final String DOWNLOAD_PROGRESS = "download_progress";
	public static final String DOWNLOAD_AT = "download_at";
	public static final String DOWNLOAD_START_AT = "download_start_at";
	public static final String DOWNLOAD_THUMBNAIL = "download_thumbnail";
	
	public static final String DOWNLOAD_VIDEO_ID = "download_video_id";
	public static final String DOWNLOAD_VIDEO_NAME = "download_video_name";
	public static final String DOWNLOAD_VIDEO_DESCRIPTION = "download_video_description";
	public static final String DOWNLOAD_VIDEO_IMAGE_URL = "download_video_image_url";
	
	
	/**
	 * Stored as integers in the DOWNLOAD_STATE column; the count and cleanup methods below select
	 * rows by these values, and a new DownItem starts at NONE because downState is initialised to
	 * 0.
	 */
	public static final int DOWNLOAD_STATE_NONE = 0;
	public static final int DOWNLOAD_STATE_WAITING = 1;
	public static final int DOWNLOAD_STATE_HAS_DOWNLOAD = 2;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 3;
	public static final int DOWNLOAD_STATE_PAUSE= 4;
	public static final int DOWNLOAD_STATE_DONE = 5;
	
	/**
	 * Filled from rows by setRowId, but insertOrUpdateDownloadItem never puts it into
	 * ContentValues, so SQLite's autoincrement always picks the id of a new row.
	 */
	private long id;
	private String downId;    		// key
	private String downUrl;
	private String downSite;
	private String downFilePath;
	private String downFileThumbnailPath;
	private byte[] thumbnail;
	private long downFileTime;
	private String downFileName;
	private String downFileExt;
	
	private int videoId;
	private String videoName;
	private String videoDescription;
	private String videoImagUrl;
	
	private long downFileTotalSize;
	private long downFileRemainSize;
	private int downState = 0;
	private float downProgress;
	private int downAt;
	private int downStartAt;
	private int count;
	
	/**
	 * Largest remaining size this object has been given so far; it is not written to the Parcel,
	 * so an object built from a Parcel starts it at 0.
	 */
	private long before;
	
	/**
	 * Builds the full current schema, including the columns the updateAddColumn methods add, so a
	 * freshly created table needs none of them; running one on such a table would fail, since
	 * SQLite rejects adding a column that already exists.
	 */
	public static void createTableDownload(SQLiteDatabase db){
		StringBuffer sql = new StringBuffer();
		sql.append("create table ");
		sql.append(TABLE_NAME);
		sql.append(" (");
		sql.append(ROW_ID);
		sql.append(" integer primary key autoincrement, ");
		sql.append(DOWNLOAD_ID);
		sql.append(" text not null unique, ");
		sql.append(DOWNLOAD_URL);
		sql.append(" text not null, ");
		sql.append(DOWNLOAD_SITE);
		sql.append(" text, ");
		sql.append(DOWNLOAD_FILE_PATH);
		sql.append(" text, ");
		sql.append(DOWNLOAD_FILE_NAME);
		sql.append(" text, ");
		sql.append(DOWNLOAD_FILE_EXT);
		sql.append(" text, ");
		sql.append(DOWNLOAD_FILE_TIME);
		sql.append(" integer, ");
		sql.append(DOWNLOAD_FILE_TOTAL_SIZE);
		sql.append(" integer, ");
		sql.append(DOWNLOAD_FILE_REMAIN_SIZE);
		sql.append(" integer, ");
		sql.append(DOWNLOAD_FILE_THUMBNAIL_PATH);
		sql.append(" text, ");
		sql.append(DOWNLOAD_THUMBNAIL);
		sql.append(" BLOB, ");
		sql.append(DOWNLOAD_STATE);
		sql.append(" integer not null, ");
		sql.append(DOWNLOAD_PROGRESS);
		sql.append(" float, ");
		sql.append(DOWNLOAD_TRENDS_COUNT);
		sql.append(" integer, ");
		sql.append(DOWNLOAD_AT);
		sql.append(" integer, ");
		sql.append(DOWNLOAD_START_AT);
		sql.append(" integer, ");
		sql.append(DOWNLOAD_VIDEO_ID);
		sql.append(" integer, ");
		sql.append(DOWNLOAD_VIDEO_NAME);
		sql.append(" text, ");
		sql.append(DOWNLOAD_VIDEO_DESCRIPTION);
		sql.append(" text, ");
		sql.append(DOWNLOAD_VIDEO_IMAGE_URL);
		sql.append(" text) ");
		db.execSQL(sql.toString());
	}
	
	/**
	 * Each upgrade step adds only the columns missing from the schema before it; a table at
	 * version 2 needs all three methods in order, 2to3, 3to4 and then 4to5, to reach the full
	 * schema.
	 */
	public static void updateAddColumnVer2to3(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD "+DOWNLOAD_FILE_TIME+" integer");
		db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD "+DOWNLOAD_THUMBNAIL+" BLOB");
	}

	public static void updateAddColumnVer3to4(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD "+DOWNLOAD_TRENDS_COUNT+" integer");
	}
	
	public static void updateAddColumnVer4to5(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD "+DOWNLOAD_VIDEO_ID+" integer");
		db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD "+DOWNLOAD_VIDEO_NAME+" text");
		db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD "+DOWNLOAD_VIDEO_DESCRIPTION+" text");
		db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD "+DOWNLOAD_VIDEO_IMAGE_URL+" text");
	}
	
	/**
	 * Checks whether a row with this file name is still unfinished. Every row with the name is
	 * looked at, so an unfinished duplicate behind a finished one is seen.
	 */
	public static boolean isDownloadFileName(SQLiteDatabase db, String downloadFileName) {
        // No order or limit is given, so every matching row comes back; a failed query yields an
        // empty list and the method answers false.
        List<DownItem> downItems = getDownloadItems(db
        		, null
        		, DOWNLOAD_FILE_NAME + " = ?"
        		, new String[]{downloadFileName}
        		, null, null
        		, null
        		, null);
        if(downItems.size() <= 0) {
            return false;
        }else {
            // 아직 완료되지 않은 다운로드가 있는지 확인
            for(DownItem downItem : downItems) {
				if(downItem.getDownloadState() != DownItem.DOWNLOAD_STATE_DONE) {
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Returns null when no row carries this download id; the limit of "1" matches the column's
	 * unique constraint, which allows at most one such row anyway.
	 */
	public static DownItem getDownloadItem(SQLiteDatabase db, String downId) {
		List<DownItem> downItems = getDownloadItems(db, null
				, DOWNLOAD_ID + " = ?"
				, new String[]{downId}
				, null, null, null, "1");
		if(downItems.size() <= 0)
			return null;
		return downItems.get(0);
	}
	
	/**
	 * url로 downloadeItem 찾기
	 */
	public static boolean isDownloadedItem(SQLiteDatabase db, String fileUrl) {
		List<DownItem> downItems = getDownloadItems(db, null
				, DOWNLOAD_URL + " = ?"
				, new String[]{fileUrl}
				, null, null, null, "1");
		if(downItems.size() <= 0)
			return false;
		return true;
	}
	
	/**
	 * Never returns null: rows are added one by one, and if the query or any read throws, the
	 * exception is printed and the rows gathered so far, possibly none, are returned.
	 */
	public static List<DownItem> getDownloadItems(SQLiteDatabase db, String[] columns
			, String selection
			, String[] selectionArgs
			, String groupBy
			, String having
			, String orderBy
			, String limit) {
		ArrayList<DownItem> downItems = new ArrayList<DownItem>();
		try {
			Cursor cursor = db.query(TABLE_NAME
					, columns
					, selection
					, selectionArgs
					, groupBy
					, having
					, orderBy
					, limit);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and the list stays empty.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				DownItem downItem = new DownItem();
				// Each cursor setter returns this, which allows one chain per row; the order of
				// the chain does not matter, since every setter reads its own column.
				downItem.setRowId(cursor)
						.setDownloadId(cursor)
						.setDownloadUrl(cursor)
						.setDownloadSite(cursor)
						.setDownloadFilePath(cursor)
						.setDownloadFileName(cursor)
						.setDownloadFileExt(cursor)
						.setDownloadFileTime(cursor)
						.setDownloadFileTotalSize(cursor)
						.setDownloadFileRemainSize(cursor)
						.setDownloadFileThumbnailPath(cursor)
						.setDownloadThumbnail(cursor)
						.setDownloadState(cursor)
						.setDownProgress(cursor)
						.setDownloadCount(cursor)
						.setDownloadAt(cursor)
						.setDownloadStartAt(cursor)
						.setVideoId(cursor)
						.setVideoName(cursor)
						.setVideoDescription(cursor)
						.setVideoImageUrl(cursor);
				downItems.add(downItem);
				cursor.moveToNext();
			}
			// Reached only when every row was read, so an exception during the loop leaves the
			// cursor open.
			cursor.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return downItems;
	}
	
	/**
	 * After both updates no row is left in WAITING or DOWNLOADING; both are moved to PAUSE, and
	 * rows in NONE, HAS_DOWNLOAD or DONE are left as they are.
	 */
	public static boolean restateDownloadState(SQLiteDatabase db) {
		try {
			db.execSQL("update "+ DownItem.TABLE_NAME
					+" set "+ DownItem.DOWNLOAD_STATE + " = '"+ DownItem.DOWNLOAD_STATE_PAUSE + "' "
					+ "where "+ DownItem.DOWNLOAD_STATE + " = '"+ DownItem.DOWNLOAD_STATE_DOWNLOADING + "'");
			db.execSQL("update "+ DownItem.TABLE_NAME
					+" set "+ DownItem.DOWNLOAD_STATE + " = '"+ DownItem.DOWNLOAD_STATE_PAUSE + "' "
					+ "where "+ DownItem.DOWNLOAD_STATE + " = '"+ DownItem.DOWNLOAD_STATE_WAITING + "'");
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Every row whose state is not DONE goes through deleteDownloadItem, so its row and its files
	 * on disk are both removed; finished downloads are kept.
	 */
	public static boolean cancelAllDownloadItems(SQLiteDatabase db) {
		List<DownItem> downItems = DownItem.getDownloadItems(db
				, null
				, DOWNLOAD_STATE + " <> "+ DownItem.DOWNLOAD_STATE_DONE
				, null, null, null, null, null);
		if(downItems != null && downItems.size() > 0) {
			for(DownItem downItem : downItems) {
				deleteDownloadItem(db, downItem);
			}
		}
		return false;
	}
	
	/**
	 * Writes every column except the row id: an update keyed on the download id is tried first,
	 * and only when it touched no rows is a new row inserted.
	 */
	public static boolean insertOrUpdateDownloadItem(SQLiteDatabase db, DownItem downItem) {
		try{
			ContentValues values = new ContentValues();
			downItem
			.putDownloadId(values)
			.putDownloadUrl(values)
			.putDownloadSite(values)		
			.putDownloadFilePath(values)
			.putDownloadFileName(values)
			.putDownloadFileExt(values)
			.putDownloadFileTime(values)
			.putDownloadFileTotalSize(values)
			.putDownloadFileRemainSize(values)
			.putDownloadFileThumbnailPath(values)
			.putDownloadThumbnail(values)
			.putDownloadState(values)
			.putDownProgress(values)
			.putDownloadCount(values)
			.putDownloadAt(values)
			.putDownloadStartAt(values)
			.putVideoId(values)
			.putVideoName(values)
			.putVideoDescription(values)
			.putVideoImageUrl(values);
			int res = db.update(TABLE_NAME, values,
					DOWNLOAD_ID + " =? ",
					new String[] { downItem.getDownloadId() });
			// update returns the number of changed rows, so 0 means no row had this download id;
			// inserting only then keeps the unique download id column from rejecting a duplicate.
			if(res == 0)
				db.insert(TABLE_NAME, null, values);
			return true;
		}catch(Exception e) {
			// Any failure, in the put chain, the update or the insert, ends here and gives false.
			LogUtil.log("DB Insert Error !!!! "+ downItem.getDownloadFileName());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Writes only the progress-related columns (state, progress, total and remaining size, downAt
	 * and downStartAt); other columns keep their stored values, and if no row has this download id
	 * nothing is inserted, yet the method still returns true.
	 */
	public static boolean updateDownloadState(SQLiteDatabase db, DownItem downItem) {
		try {
			ContentValues values = new ContentValues();
			downItem.putDownloadState(values)
			.putDownProgress(values)
			.putDownloadFileTotalSize(values)
			.putDownloadFileRemainSize(values)
			.putDownloadAt(values)
			.putDownloadStartAt(values);
			
			String where = DOWNLOAD_ID + " = ?";
			String[] whereArgs = new String[]{downItem.getDownloadId()};
			db.update(TABLE_NAME
					, values
					, where
					, whereArgs);
			return true;
		}catch(Exception e ) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * The row is deleted before any file is touched, and the file steps sit in their own try, so a
	 * missing path or a failed file delete still returns true once the row is gone.
	 */
	public static boolean deleteDownloadItem(SQLiteDatabase db, DownItem downItem) {
		try {
			String where = DOWNLOAD_ID + " = ? ";
			String[] whereArgs = new String[]{downItem.getDownloadId()};
			db.delete(TABLE_NAME, where, whereArgs);
			try{
				File downloadFile = new File(downItem.getDownloadFilePath());
				if(downloadFile.exists())
					FileUtil.delete(downloadFile);
				// Removes every ".download" in the path: for "/dir/a.mp4.download" this also
				// deletes "/dir/a.mp4", in case the download had already been renamed to its final
				// name.
				File trashFile = new File(downItem.getDownloadFilePath().replace(".download", ""));
				if(trashFile.exists())
					FileUtil.delete(trashFile);
				File thumbnailFile = new File(downItem.getDownloadFileThumbnailPath());
				if(thumbnailFile.exists())
					FileUtil.delete(thumbnailFile);
			}catch(Exception e) {
				e.printStackTrace();
			}
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Deletes only rows in state NONE and touches no files on disk.
	 */
	public static boolean deleteAllNonDownloadItems(SQLiteDatabase db) {
		try {
			String where = DOWNLOAD_STATE + " = ?";
			String[] whereArgs = new String[]{String.valueOf(DOWNLOAD_STATE_NONE)};
			db.delete(TABLE_NAME, where, whereArgs);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean deleteAllDownloadedItems(SQLiteDatabase db) {
		// The DONE rows are read before the delete because their file paths are needed afterwards;
		// run after the delete, this query would return nothing and no files would be removed.
		List<DownItem> downItems = getDownloadItems(db, null
				, DOWNLOAD_STATE + " = ?"
				, new String[]{String.valueOf(DOWNLOAD_STATE_DONE)}
				, null, null, null, null);
		try {
			String where = DOWNLOAD_STATE + " = ?";
			String[] whereArgs = new String[]{String.valueOf(DOWNLOAD_STATE_DONE)};
			db.delete(TABLE_NAME, where, whereArgs);
			// Each item has its own try, as in deleteDownloadItem, so an item without a path
			// does not keep the files of the remaining items on disk.
			for(DownItem downItem : downItems) {
				try{
					File downloadFile = new File(downItem.getDownloadFilePath());
					if(downloadFile.exists())
						FileUtil.delete(downloadFile);
					File trashFile = new File(downItem.getDownloadFilePath().replace(".download", ""));
					if(trashFile.exists())
						FileUtil.delete(trashFile);
					File thumbnailFile = new File(downItem.getDownloadFileThumbnailPath());
					if(thumbnailFile.exists())
						FileUtil.delete(thumbnailFile);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Each item is handled by deleteDownloadItem in turn, so its row and files go together, and a
	 * failure on one item does not stop the rest.
	 */
	public static boolean deleteDownloadedItems(SQLiteDatabase db
			, ArrayList<DownItem> downItems) {
		
		for(DownItem downItem : downItems) {
			deleteDownloadItem(db, downItem);
		}
		return false;
		
	}
	
	/**
	 * Counts rows in state NONE by loading them as full objects and taking the list size; a failed
	 * query counts as 0.
	 */
	public static int readyDownloadItemCount(SQLiteDatabase db) {
		List<DownItem> downItems = DownItem.getDownloadItems(db, null
				, DOWNLOAD_STATE + " = ?"
				, new String[]{String.valueOf(DownItem.DOWNLOAD_STATE_NONE)}
				, null, null, null, null);
		return downItems.size();
	}
	
	/**
	 * Sum of two separate queries, DOWNLOADING rows plus WAITING rows; for 2 downloading and 3
	 * waiting it returns 5.
	 */
	public static int downloadingItemCount(SQLiteDatabase db) {
		return getDownloadItems(db,
				null,
				DOWNLOAD_STATE + "= ?",
				new String[]{String.valueOf(DOWNLOAD_STATE_DOWNLOADING)}, null, null, null, null).size() + getDownloadItems(
				db,
				null,
				DOWNLOAD_STATE + "= ?",
				new String[]{String.valueOf(DOWNLOAD_STATE_WAITING)}, null, null, null, null).size();
	}
	
	/**
	 * Field order here must match writeToParcel exactly, since a Parcel is read back in the order
	 * it was written; adding a field means adding it at the same place in both.
	 */
	public DownItem(Parcel in) {
		super(in);
		id = in.readLong();
		downId = in.readString();
		downUrl = in.readString();
		downSite = in.readString();
		downFilePath = in.readString();
		downFileName = in.readString();
		downFileExt = in.readString();
		downFileTime = in.readLong();
		downFileTotalSize = in.readLong();
		downFileRemainSize = in.readLong();

		downFileThumbnailPath = in.readString();
		thumbnail = in.createByteArray();
		downState = in.readInt();
		downProgress = in.readFloat();
		
		count = in.readInt();
		
		downAt = in.readInt();
		downStartAt = in.readInt();
		videoId = in.readInt();
		videoName = in.readString();
		videoDescription = in.readString();
		videoImagUrl = in.readString();
	 }
	
	public DownItem() {
		super();
	}
	
	/**
	 * The superclass writes first so that the Parcel constructor's super(in) call reads its part
	 * before any DownItem field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(id);
		dest.writeString(downId);
		dest.writeString(downUrl);
		dest.writeString(downSite);
		dest.writeString(downFilePath);
		dest.writeString(downFileName);
		dest.writeString(downFileExt);
		dest.writeLong(downFileTime);
		dest.writeLong(downFileTotalSize);
		dest.writeLong(downFileRemainSize);
		dest.writeString(downFileThumbnailPath);
		dest.writeByteArray(thumbnail);
		dest.writeInt(downState);
		dest.writeFloat(downProgress);
		dest.writeInt(count);
		dest.writeInt(downAt);
		dest.writeInt(downStartAt);
		dest.writeInt(videoId);
		dest.writeString(videoName);
		dest.writeString(videoDescription);
		dest.writeString(videoImagUrl);
	}

	/**
	 * Lets Android rebuild a DownItem from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<DownItem> CREATOR = new Parcelable.Creator<DownItem>() {
		@Override
		public DownItem createFromParcel (Parcel in) { 
			return new DownItem(in);
		}
	 
		@Override
		 public DownItem[] newArray (int size) {
		        return new DownItem[size];
		 }
	 };
	
	/**
	 * Two items are equal when their download ids are equal, including both being null; row id,
	 * state and every other field are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof DownItem) {
			String otherId = ((DownItem)o).downId;
			if(this.downId == null ? otherId == null : this.downId.equals(otherId))
				return true;
		}
		return false;
	}

	public long getRowId() {
		return id;
	}

	public DownItem setRowId(Cursor cursor) {
		id = readLong(cursor, ROW_ID);
		return this;
	}
	
	public DownItem setRowId(long id) {
		this.id = id;
		return this;
	}
	
	public DownItem putRowId(ContentValues values) {
		values.put(ROW_ID, id);
		return this;
	}


	public String getDownloadId() {
		return downId;
	}

	/**
	 * Cursor setters like this one are called only from getDownloadItems' chain; the String
	 * setters are for code that builds an item before saving it.
	 */
	public DownItem setDownloadId(Cursor cursor) {
		downId = readString(cursor, DOWNLOAD_ID);
		return this;
	}

	public DownItem setDownloadId(String downId) {
		this.downId = downId;
		return this;
	}
	
	/**
	 * Put methods like this one fill ContentValues under the column constant and return this, so
	 * insertOrUpdateDownloadItem and updateDownloadState can chain only the columns each one
	 * writes.
	 */
	public DownItem putDownloadId(ContentValues values) {
		values.put(DOWNLOAD_ID, downId);
		return this;
	}


	public String getDownloadUrl() {
		return downUrl;
	}

	public DownItem setDownloadUrl(Cursor cursor) {
		downUrl = readString(cursor, DOWNLOAD_URL);
		return this;
	}

	public DownItem setDownloadUrl(String downUrl) {
		this.downUrl = downUrl;
		return this;
	}
	
	public DownItem putDownloadUrl(ContentValues values) {
		values.put(DOWNLOAD_URL, downUrl);
		return this;
	}


	public String getDownloadSite() {
		return downSite;
	}

	public DownItem setDownloadSite(Cursor cursor) {
		downSite = readString(cursor, DOWNLOAD_SITE);
		return this;
	}

	public DownItem setDownloadSite(String downSite) {
		this.downSite = downSite;
		return this;
	}
	
	public DownItem putDownloadSite(ContentValues values) {
		values.put(DOWNLOAD_SITE, downSite);
		return this;
	}


	public String getDownloadFilePath() {
		return downFilePath;
	}

	public DownItem setDownloadFilePath(Cursor cursor) {
		downFilePath = readString(cursor, DOWNLOAD_FILE_PATH);
		return this;
	}

	public DownItem setDownloadFilePath(String downFilePath) {
		this.downFilePath = downFilePath;
		return this;
	}
	
	public DownItem putDownloadFilePath(ContentValues values) {
		values.put(DOWNLOAD_FILE_PATH, downFilePath);
		return this;
	}


	public String getDownloadFileName() {
		return downFileName;
	}

	public DownItem setDownloadFileName(Cursor cursor) {
		downFileName = readString(cursor, DOWNLOAD_FILE_NAME);
		return this;
	}

	public DownItem setDownloadFileName(String downFileName) {
		this.downFileName = downFileName;
		return this;
	}
	
	public DownItem putDownloadFileName(ContentValues values) {
		values.put(DOWNLOAD_FILE_NAME, downFileName);
		return this;
	}


	public String getDownloadFileExt() {
		return downFileExt;
	}

	public DownItem setDownloadFileExt(Cursor cursor) {
		downFileExt = readString(cursor, DOWNLOAD_FILE_EXT);
		return this;
	}

	public DownItem setDownloadFileExt(String downFileExt) {
		this.downFileExt = downFileExt;
		return this;
	}
	
	public DownItem putDownloadFileExt(ContentValues values) {
		values.put(DOWNLOAD_FILE_EXT, downFileExt);
		return this;
	}


	public long getDownloadFileTime() {
		return downFileTime;
	}

	public DownItem setDownloadFileTime(Cursor cursor) {
		downFileTime = readLong(cursor, DOWNLOAD_FILE_TIME);
		return this;
	}

	public DownItem setDownloadFileTime(long downFileTime) {
		this.downFileTime = downFileTime;
		return this;
	}
	
	public DownItem putDownloadFileTime(ContentValues values) {
		values.put(DOWNLOAD_FILE_TIME, downFileTime);
		return this;
	}


	public long getDownloadFileTotalSize() {
		return downFileTotalSize;
	}

	public DownItem setDownloadFileTotalSize(Cursor cursor) {
		downFileTotalSize = readLong(cursor, DOWNLOAD_FILE_TOTAL_SIZE);
		return this;
	}

	public DownItem setDownloadFileTotalSize(long downFileTotalSize) {
		this.downFileTotalSize = downFileTotalSize;
		return this;
	}
	
	public DownItem putDownloadFileTotalSize(ContentValues values) {
		values.put(DOWNLOAD_FILE_TOTAL_SIZE, downFileTotalSize);
		return this;
	}


	public long getDownloadFileRemainSize() {
		return downFileRemainSize;
	}

	/**
	 * The stored remaining size never drops below before: with before at 500, a row value of 300
	 * is replaced by 500, while a value of 700 is kept and raises before to 700.
	 */
	public DownItem setDownloadFileRemainSize(Cursor cursor) {
		downFileRemainSize = readLong(cursor, DOWNLOAD_FILE_REMAIN_SIZE);
		if(downFileRemainSize < before) {
			downFileRemainSize = before;
		}else before = downFileRemainSize;
		return this;
	}

	/**
	 * Same floor as the cursor setter, and both share one before: setting 800 and then 200 leaves
	 * the remaining size at 800.
	 */
	public DownItem setDownloadFileRemainSize(long downFileRemainSize) {
		this.downFileRemainSize = downFileRemainSize;
		if(downFileRemainSize < before) {
			this.downFileRemainSize = before;
		}else before = downFileRemainSize;
		return this;
	}
	
	public DownItem putDownloadFileRemainSize(ContentValues values) {
		values.put(DOWNLOAD_FILE_REMAIN_SIZE, downFileRemainSize);
		return this;
	}


	public String getDownloadFileThumbnailPath() {
		return downFileThumbnailPath;
	}

	public DownItem setDownloadFileThumbnailPath(Cursor cursor) {
		downFileThumbnailPath = readString(cursor, DOWNLOAD_FILE_THUMBNAIL_PATH);
		return this;
	}

	public DownItem setDownloadFileThumbnailPath(	String downFileThumbnailPath) {
		this.downFileThumbnailPath = downFileThumbnailPath;
		return this;
	}
	
	public DownItem putDownloadFileThumbnailPath(ContentValues values) {
		values.put(DOWNLOAD_FILE_THUMBNAIL_PATH, this.downFileThumbnailPath);
		return this;
	}
	
	public byte[] getDownloadThumbnail() {
		return thumbnail;
	}

	public DownItem setDownloadThumbnail(Cursor cursor) {
		thumbnail = readBlob(cursor, DOWNLOAD_THUMBNAIL);
		return this;
	}

	public DownItem setDownloadThumbnail(byte[] downThumbnail) {
		this.thumbnail = downThumbnail;
		return this;
	}
	
	/**
	 * The thumbnail bytes go into the BLOB column unchanged; on tables upgraded from version 2,
	 * that column exists only after updateAddColumnVer2to3.
	 */
	public DownItem putDownloadThumbnail(ContentValues values) {
		values.put(DOWNLOAD_THUMBNAIL, thumbnail);
		return this;
	}


	public int getDownloadState() {
		return downState;
	}

	public DownItem setDownloadState(Cursor cursor) {
		downState = readInt(cursor, DOWNLOAD_STATE);
		return this;
	}

	public DownItem setDownloadState(int downState) {
		this.downState = downState;
		return this;
	}
	
	public DownItem putDownloadState(ContentValues values) {
		values.put(DOWNLOAD_STATE, downState);
		return this;
	}


	public float getDownProgress() {
		return downProgress;
	}

	public DownItem setDownProgress(Cursor cursor) {
		downProgress = readFloat(cursor, DOWNLOAD_PROGRESS);
		return this;
	}

	public DownItem setDownProgress(float downProgress) {
		this.downProgress = downProgress;
		return this;
	}
	
	public DownItem putDownProgress(ContentValues values) {
		values.put(DOWNLOAD_PROGRESS, downProgress);
		return this;
	}

	public int getDownloadCount() {
		return this.count;
	}

	/**
	 * Reads the count from the DOWNLOAD_TRENDS_COUNT column, which tables upgraded from version 3
	 * only have after updateAddColumnVer3to4.
	 */
	public DownItem setDownloadCount(Cursor cursor) {
		this.count = readInt(cursor, DOWNLOAD_TRENDS_COUNT);
		return this;
	}

	public DownItem setDownloadCount(int downCount) {
		this.count = downCount;
		return this;
	}

	public DownItem putDownloadCount(ContentValues values) {
		values.put(DOWNLOAD_TRENDS_COUNT, count);
		return this;
	}

	public int getDownloadAt() {
		return downAt;
	}

	public DownItem setDownloadAt(Cursor cursor) {
		downAt = readInt(cursor, DOWNLOAD_AT);
		return this;
	}

	public DownItem setDownloadAt(int downAt) {
		this.downAt = downAt;
		return this;
	}
	
	public DownItem putDownloadAt(ContentValues values) {
		values.put(DOWNLOAD_AT, downAt);
		return this;
	}


	
	public int getDownloadStartAt() {
		return downStartAt;
	}

	public DownItem setDownloadStartAt(Cursor cursor) {
		downStartAt = readInt(cursor, DOWNLOAD_START_AT);
		return this;
	}

	public DownItem setDownloadStartAt(int downStartAt) {
		this.downStartAt = downStartAt;
		return this;
	}
	
	public DownItem putDownloadStartAt(ContentValues values) {
		values.put(DOWNLOAD_START_AT, downStartAt);
		return this;
	}
	
	public int getVideoId() {
		return videoId ;
	}
	
	public DownItem setVideoId(int videoId) {
		this.videoId = videoId;
		return this;
	}
	
	/**
	 * The video id, name, description and image URL columns come from updateAddColumnVer4to5 on
	 * upgraded tables; the cursor setters read all four in every getDownloadItems call.
	 */
	public DownItem setVideoId(Cursor cursor) {
		this.videoId = readInt(cursor, DOWNLOAD_VIDEO_ID);
		return this;
	}
	
	public DownItem putVideoId(ContentValues values) {
		values.put(DOWNLOAD_VIDEO_ID, videoId);
		return this;
	}
	
	public String getVideoName() {
		return videoName;
	}

	public DownItem setVideoName(String videoName) {
		this.videoName = videoName;
		return this;
	}
	
	public DownItem setVideoName(Cursor cursor) {
		this.videoName = readString(cursor, DOWNLOAD_VIDEO_NAME);
		return this;
	}
	
	public DownItem putVideoName(ContentValues values) {
		values.put(DOWNLOAD_VIDEO_NAME, videoName);
		return this;
	}

	public String getVideoDescription() {
		return videoDescription;
	}

	public DownItem setVideoDescription(String videoDescription) {
		this.videoDescription = videoDescription;
		return this;
	}
	
	public DownItem setVideoDescription(Cursor cursor) {
		this.videoDescription = readString(cursor, DOWNLOAD_VIDEO_DESCRIPTION);
		return this;
	}
	
	public DownItem putVideoDescription(ContentValues values) {
		values.put(DOWNLOAD_VIDEO_DESCRIPTION, videoDescription);
		return this;
	}
	
	public String getVideoImageUrl() {
		return videoImagUrl;
	}
	public DownItem setVideoImageUrl(String videoImageUrl) {
		this.videoImagUrl = videoImageUrl;
		return this;
	}
	
	public DownItem setVideoImageUrl(Cursor cursor) {
		this.videoImagUrl = readString(cursor, DOWNLOAD_VIDEO_IMAGE_URL);
		return this;
	}
	
	/**
	 * Last link of the put chain in insertOrUpdateDownloadItem; updateDownloadState does not write
	 * this column.
	 */
	public DownItem putVideoImageUrl(ContentValues values) {
		values.put(DOWNLOAD_VIDEO_IMAGE_URL, videoImagUrl);
		return this;
	}
}
