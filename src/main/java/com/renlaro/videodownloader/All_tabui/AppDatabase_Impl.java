/*
 * Concrete Room database backing AppDatabase. createOpenHelper wraps a RoomOpenHelper whose
 * delegate, at schema version 1, creates the FinishedModel and TabModel tables and
 * room_master_table, and drops the two entity tables for a destructive reset. After a migration it
 * checks the live schema against the expected one. onOpen stores the opened database and starts
 * the invalidation tracker, which watches both tables. tabDao lazily builds one shared
 * TabDao_Impl, and clearAllTables empties both tables off the main thread.
 */
package com.renlaro.videodownloader.All_tabui;

import android.util.Log;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renlaro.videodownloader.All_tabui.Daos.TabDao;
import com.renlaro.videodownloader.All_tabui.Daos.TabDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unlocked first read in tabDao sees a fully built instance that another
     * thread published.
     */
    private volatile TabDao _tabDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1. RoomOpenHelper compares the two hash strings passed
        // below with the row stored in room_master_table when it opens the file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {

                Log.e("kkkkkkkkkkkkkk","supportSQLiteDatabase.........."+_db);

                // IF NOT EXISTS makes these statements harmless on a file that already has the
                // tables; both ids are AUTOINCREMENT primary keys.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FinishedModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `size` TEXT, `url` TEXT, `thumbnail` TEXT, `website` TEXT, `savepath` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TabModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `url` TEXT, `userBitmapImage` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on one fixed key keeps a single identity row, so writing it
                // again overwrites the row rather than adding one.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a34b78d14ce4602e9949a2ffa710acf4\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `FinishedModel`");
                _db.execSQL("DROP TABLE IF EXISTS `TabModel`");
            }

            // Forwards creation to every callback registered on the builder, after createAllTables
            // has built the schema.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase is set and the invalidation tracker started before user callbacks run, so
            // those callbacks can already query through Room.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Builds the expected TableInfo for each table and compares it with TableInfo.read
            // from the file. Any difference in column name, type, not-null flag or primary-key
            // position throws, with both versions in the message; for example, a migration that
            // loses savepath fails here.
            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsFinishedModel = new HashMap<String, TableInfo.Column>(7);
                // Column arguments are name, type, notNull and primary-key position: id is
                // not-null key 1, and every other column is nullable with position 0.
                _columnsFinishedModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsFinishedModel.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsFinishedModel.put("size", new TableInfo.Column("size", "TEXT", false, 0));
                _columnsFinishedModel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                _columnsFinishedModel.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
                _columnsFinishedModel.put("website", new TableInfo.Column("website", "TEXT", false, 0));
                _columnsFinishedModel.put("savepath", new TableInfo.Column("savepath", "TEXT", false, 0));

                Log.e("kkkkkkkkkkkkkk","hashMap.........."+_columnsFinishedModel);
                final HashSet<TableInfo.ForeignKey> _foreignKeysFinishedModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFinishedModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFinishedModel = new TableInfo("FinishedModel", _columnsFinishedModel, _foreignKeysFinishedModel, _indicesFinishedModel);
                final TableInfo _existingFinishedModel = TableInfo.read(_db, "FinishedModel");
                if (! _infoFinishedModel.equals(_existingFinishedModel)) {
                    throw new IllegalStateException("Migration didn't properly handle FinishedModel(com.pasificapp.video.Models.UserPrefModels.FinishedModel).\n"
                            + " Expected:\n" + _infoFinishedModel + "\n"
                            + " Found:\n" + _existingFinishedModel);
                }
                final HashMap<String, TableInfo.Column> _columnsTabModel = new HashMap<String, TableInfo.Column>(3);
                _columnsTabModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTabModel.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsTabModel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                _columnsTabModel.put("userBitmapImage", new TableInfo.Column("userBitmapImage", "TEXT", false, 0));

                final HashSet<TableInfo.ForeignKey> _foreignKeysTabModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTabModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTabModel = new TableInfo("TabModel", _columnsTabModel, _foreignKeysTabModel, _indicesTabModel);
                Log.e("kkkkkkkkkkkkkk","tableInfo.........."+_infoTabModel);
                final TableInfo _existingTabModel = TableInfo.read(_db, "TabModel");
                if (! _infoTabModel.equals(_existingTabModel)) {
                    throw new IllegalStateException("Migration didn't properly handle TabModel(com.pasificapp.video.Models.UserPrefModels.TabModel).\n"
                            + " Expected:\n" + _infoTabModel + "\n"
                            + " Found:\n" + _existingTabModel);
                }
            }
        }, "a34b78d14ce4602e9949a2ffa710acf4", "e9f44256c9a6012eb3ff29c5b2aa764e");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * The table names must match the ones created above; observers are notified only for tables
     * named here.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "FinishedModel","TabModel");
    }

    /**
     * assertNotMainThread throws when called on the main thread unless the builder allowed
     * main-thread queries. Both deletes share one transaction, so either both tables are emptied
     * or neither.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `FinishedModel`");
            _db.execSQL("DELETE FROM `TabModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally even after a failed delete: the checkpoint folds the write-ahead log
            // into the main file first.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the DAO is still null, and the second
     * check inside stops two threads from each building one.
     */
    @Override
    public TabDao tabDao() {
        if (_tabDao != null) {
            return _tabDao;
        } else {
            synchronized(this) {
                if(_tabDao == null) {
                    _tabDao = new TabDao_Impl(this);
                }
                return _tabDao;
            }
        }
    }
}
