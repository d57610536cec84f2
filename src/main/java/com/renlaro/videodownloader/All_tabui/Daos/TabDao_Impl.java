/*
 * Implements TabDao on the `TabModel` table of a Room database. The constructor builds three
 * statement adapters (insert, delete by id, update by id) that bind a TabModel's id, title, url
 * and image bytes to SQL placeholders. insert, delete and update each run one adapter inside their
 * own transaction. getAll and getAllByLastAdded run a SELECT, map each cursor row to a new
 * TabModel by column name, and release the cursor and query in finally. clearAllTab empties every
 * table of the database, not only this one.
 */
package com.renlaro.videodownloader.All_tabui.Daos;

import android.database.Cursor;
import android.util.Log;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renlaro.videodownloader.All_tabui.TabModel;

import java.util.ArrayList;
import java.util.List;

public class TabDao_Impl implements TabDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTabModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTabModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTabModel;

  public TabDao_Impl(RoomDatabase __db) {
    Log.e("kkkkkkkkkkkkkk","TabDao_Impl.........." );
    this.__db = __db;
    this.__insertionAdapterOfTabModel = new EntityInsertionAdapter<TabModel>(__db) {
      @Override
      public String createQuery() {
        Log.e("kkkkkkkkkkkkkk","createQuery.........."+String.valueOf(TabDao_Impl.this.__insertionAdapterOfTabModel));
        // nullif(?, 0) stores an id of 0 as NULL instead of 0, so a TabModel that was never saved
        // does not insert the literal id 0. INSERT OR ABORT makes a conflicting row fail with a
        // constraint error rather than replace the existing row.
        return "INSERT OR ABORT INTO `TabModel`(`id`,`title`,`url`,`userBitmapImage`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabModel value) {
        stmt.bindLong(1, value.id);
        // Each nullable field is bound as SQL NULL explicitly because bindString and bindBlob do
        // not accept null values.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }

        if (value.getbitmap() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindBlob(4, value.getbitmap());
        }
      }
    };
    this.__deletionAdapterOfTabModel = new EntityDeletionOrUpdateAdapter<TabModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TabModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabModel value) {
        // Rows are matched by id alone, so the other fields of the passed tab are ignored; an id
        // with no row deletes nothing.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfTabModel = new EntityDeletionOrUpdateAdapter<TabModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `TabModel` SET `id` = ?,`title` = ?,`url` = ?,`userBitmapImage` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabModel value) {
        stmt.bindLong(1, value.id);
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }

          if (value.getbitmap() == null) {
              stmt.bindNull(4);
          } else {
              stmt.bindBlob(4, value.getbitmap());
          }
        // Parameter 5 repeats the id for the WHERE clause, so the row is found by its current id
        // and rewritten with that same id.
        stmt.bindLong(5, value.id);
      }
    };
  }

  @Override
  public void insert(final TabModel tab) {
    // setTransactionSuccessful is reached only if the adapter did not throw, and endTransaction in
    // finally then commits; after an exception it rolls back.
    __db.beginTransaction();
    try {
      Log.e("kkkkkkkkkkkkkk","insert.........."+tab );
      __insertionAdapterOfTabModel.insert(tab);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TabModel tab) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTabModel.handle(tab);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TabModel tab) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTabModel.handle(tab);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TabModel> getAll() {
    final String _sql = "SELECT * FROM tabmodel";
    // The query is taken from a pool with no bind arguments and must be released, which the
    // finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    Log.e("kkkkkkkkkkkkkk","query.........."+_cursor );
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfbitmap = _cursor.getColumnIndexOrThrow("userBitmapImage");
      // The row count only sets the initial capacity; rows are still added one by one in the loop.
      final List<TabModel> _result = new ArrayList<TabModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TabModel _item;
        _item = new TabModel();
        // The id is read back as an int, although the adapters bind it as a long.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        // getBlob yields null for a NULL column, so a tab stored without an image comes back with
        // a null bitmap.
        _item.setbitmap(_cursor.getBlob(_cursorIndexOfbitmap));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TabModel> getAllByLastAdded() {
    // Highest id first; otherwise the mapping matches getAll exactly.
    final String _sql = "SELECT * FROM tabmodel ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      Log.e("kkkkkkkkkkkkkk","getAllByLastAdded.........."+_statement );
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      Log.e("kkkkkkkkkkkkkk","__db.........."+__db );
      final int _cursorIndexOfbitmap = _cursor.getColumnIndexOrThrow("userBitmapImage");

      final List<TabModel> _result = new ArrayList<TabModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TabModel _item;
        _item = new TabModel();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setbitmap(_cursor.getBlob(_cursorIndexOfbitmap));

        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

    @Override
    public void clearAllTab() {
        __db.clearAllTables();
    }
}
