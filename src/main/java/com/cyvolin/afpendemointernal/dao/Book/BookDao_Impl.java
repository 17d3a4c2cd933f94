/*
 * Implements BookDao against the database it is given. Writes go through two prepared statement
 * adapters, each call inside its own transaction. Reads bind a pooled RoomSQLiteQuery and map
 * every cursor row into a NoteBook whose info holds that row as an EntityBook. All three read
 * methods use the same mapping and differ only in their filter and in when the query runs:
 * findBySpecid and findByType run on the calling thread, and findByTypeL defers the query to its
 * LiveData.
 */
package com.cyvolin.afpendemointernal.dao.Book;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookDao_Impl implements BookDao {
  // Shared by all statements and used for every transaction.
  private final RoomDatabase __db;

  // Compiles its INSERT once and reuses it for each insert call.
  private final EntityInsertionAdapter<EntityBook> __insertionAdapterOfEntityBook;

  private final EntityDeletionOrUpdateAdapter<EntityBook> __updateAdapterOfEntityBook;

  public BookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityBook = new EntityInsertionAdapter<EntityBook>(__db) {
      @Override
      public String createQuery() {
        // An Id of 0 binds as NULL through nullif, so SQLite assigns the id. A given Id, such as
        // the system board book's, is stored as it is.
        return "INSERT OR ABORT INTO `book` (`Id`,`type`,`title`,`coverResName`,`thumbResName`,`specid`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityBook value) {
        // Parameters 1 to 6 follow the column order of the INSERT above.
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.type);
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.coverResName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.coverResName);
        }
        if (value.thumbResName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.thumbResName);
        }
        stmt.bindLong(6, value.specid);
      }
    };
    this.__updateAdapterOfEntityBook = new EntityDeletionOrUpdateAdapter<EntityBook>(__db) {
      @Override
      public String createQuery() {
        // Every column, Id included, is rewritten on the row whose current Id matches the last
        // parameter.
        return "UPDATE OR REPLACE `book` SET `Id` = ?,`type` = ?,`title` = ?,`coverResName` = ?,`thumbResName` = ?,`specid` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityBook value) {
        // Parameters 1 to 6 are the new values.
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.type);
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.coverResName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.coverResName);
        }
        if (value.thumbResName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.thumbResName);
        }
        stmt.bindLong(6, value.specid);
        // The WHERE uses the same Id, so an entity whose Id has no row changes nothing and raises
        // no error.
        stmt.bindLong(7, value.Id);
      }
    };
  }

  // No type converters are needed: every field is a primitive or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final EntityBook data) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      // Returns the new row's id; with Id 0, SQLite picks it, for example 1 for the first row of
      // an empty table.
      long _result = __insertionAdapterOfEntityBook.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityBook data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's count of changed rows is not returned, so callers cannot tell whether any row
      // matched.
      __updateAdapterOfEntityBook.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NoteBook> findBySpecid(final int specid) {
    final String _sql = "SELECT * from book where specid=?";
    // Takes a pooled statement with one argument slot; it goes back to the pool in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, specid);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, which blocks until the cursor is ready.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop; a missing column throws here rather
      // than per row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCoverResName = CursorUtil.getColumnIndexOrThrow(_cursor, "coverResName");
      final int _cursorIndexOfThumbResName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbResName");
      final int _cursorIndexOfSpecid = CursorUtil.getColumnIndexOrThrow(_cursor, "specid");
      // Sized to the row count, so the list never grows while filling.
      final List<NoteBook> _result = new ArrayList<NoteBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteBook _item;
        final EntityBook _tmpInfo;
        // The embedded book is left null only when every one of its columns is NULL.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfCoverResName) && _cursor.isNull(_cursorIndexOfThumbResName) && _cursor.isNull(_cursorIndexOfSpecid))) {
          _tmpInfo = new EntityBook();
          _tmpInfo.Id = _cursor.getLong(_cursorIndexOfId);
          _tmpInfo.type = _cursor.getInt(_cursorIndexOfType);
          // String columns are checked for NULL so a stored NULL stays null in the entity.
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpInfo.title = null;
          } else {
            _tmpInfo.title = _cursor.getString(_cursorIndexOfTitle);
          }
          if (_cursor.isNull(_cursorIndexOfCoverResName)) {
            _tmpInfo.coverResName = null;
          } else {
            _tmpInfo.coverResName = _cursor.getString(_cursorIndexOfCoverResName);
          }
          if (_cursor.isNull(_cursorIndexOfThumbResName)) {
            _tmpInfo.thumbResName = null;
          } else {
            _tmpInfo.thumbResName = _cursor.getString(_cursorIndexOfThumbResName);
          }
          _tmpInfo.specid = _cursor.getInt(_cursorIndexOfSpecid);
        }  else  {
          _tmpInfo = null;
        }
        // Each row yields one NoteBook, even when its info is null, so the list size equals the
        // row count.
        _item = new NoteBook();
        _item.info = _tmpInfo;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps sit in finally, so the cursor is closed and the statement returned even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NoteBook> findByType(final int type) {
    // Same mapping as findBySpecid; only the filter column differs, for example type 3 for
    // notebooks.
    final String _sql = "SELECT * from book where type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCoverResName = CursorUtil.getColumnIndexOrThrow(_cursor, "coverResName");
      final int _cursorIndexOfThumbResName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbResName");
      final int _cursorIndexOfSpecid = CursorUtil.getColumnIndexOrThrow(_cursor, "specid");
      final List<NoteBook> _result = new ArrayList<NoteBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteBook _item;
        final EntityBook _tmpInfo;
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfCoverResName) && _cursor.isNull(_cursorIndexOfThumbResName) && _cursor.isNull(_cursorIndexOfSpecid))) {
          _tmpInfo = new EntityBook();
          _tmpInfo.Id = _cursor.getLong(_cursorIndexOfId);
          _tmpInfo.type = _cursor.getInt(_cursorIndexOfType);
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpInfo.title = null;
          } else {
            _tmpInfo.title = _cursor.getString(_cursorIndexOfTitle);
          }
          if (_cursor.isNull(_cursorIndexOfCoverResName)) {
            _tmpInfo.coverResName = null;
          } else {
            _tmpInfo.coverResName = _cursor.getString(_cursorIndexOfCoverResName);
          }
          if (_cursor.isNull(_cursorIndexOfThumbResName)) {
            _tmpInfo.thumbResName = null;
          } else {
            _tmpInfo.thumbResName = _cursor.getString(_cursorIndexOfThumbResName);
          }
          _tmpInfo.specid = _cursor.getInt(_cursorIndexOfSpecid);
        }  else  {
          _tmpInfo = null;
        }
        _item = new NoteBook();
        _item.info = _tmpInfo;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<NoteBook>> findByTypeL(final int type) {
    final String _sql = "SELECT * from book where type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once here, and every rerun of the query reuses the bound statement.
    _statement.bindLong(_argIndex, type);
    // Re-runs whenever the book table changes; the statement lives as long as the callable.
    return __db.getInvalidationTracker().createLiveData(new String[]{"book"}, false, new Callable<List<NoteBook>>() {
      @Override
      public List<NoteBook> call() throws Exception {
        // Runs each time the LiveData computes or recomputes its value, not on the thread that
        // called findByTypeL.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCoverResName = CursorUtil.getColumnIndexOrThrow(_cursor, "coverResName");
          final int _cursorIndexOfThumbResName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbResName");
          final int _cursorIndexOfSpecid = CursorUtil.getColumnIndexOrThrow(_cursor, "specid");
          final List<NoteBook> _result = new ArrayList<NoteBook>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteBook _item;
            final EntityBook _tmpInfo;
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfCoverResName) && _cursor.isNull(_cursorIndexOfThumbResName) && _cursor.isNull(_cursorIndexOfSpecid))) {
              _tmpInfo = new EntityBook();
              _tmpInfo.Id = _cursor.getLong(_cursorIndexOfId);
              _tmpInfo.type = _cursor.getInt(_cursorIndexOfType);
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpInfo.title = null;
              } else {
                _tmpInfo.title = _cursor.getString(_cursorIndexOfTitle);
              }
              if (_cursor.isNull(_cursorIndexOfCoverResName)) {
                _tmpInfo.coverResName = null;
              } else {
                _tmpInfo.coverResName = _cursor.getString(_cursorIndexOfCoverResName);
              }
              if (_cursor.isNull(_cursorIndexOfThumbResName)) {
                _tmpInfo.thumbResName = null;
              } else {
                _tmpInfo.thumbResName = _cursor.getString(_cursorIndexOfThumbResName);
              }
              _tmpInfo.specid = _cursor.getInt(_cursorIndexOfSpecid);
            }  else  {
              _tmpInfo = null;
            }
            _item = new NoteBook();
            _item.info = _tmpInfo;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed; the statement stays bound for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to the pool only when this callable is finalized by the garbage
        // collector.
        _statement.release();
      }
    });
  }
}
