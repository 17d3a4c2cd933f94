/*
 * Room-generated implementation of DotDao over a RoomDatabase. The constructor prepares an insert
 * adapter, an update adapter and a shared delete statement, and each write method wraps its
 * adapter or statement in a transaction that is committed only when no exception is thrown. Reads
 * either run a one-shot query and map each cursor row into a new EntityDot, or, for the full
 * ordered list, register a query with the invalidation tracker so the LiveData reloads whenever
 * the dot table changes. Every column read or written is listed explicitly, so a new EntityDot
 * field must be added to each statement, binding and cursor mapping.
 */
package com.cyvolin.afpendemointernal.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DotDao_Impl implements DotDao {
  // The database owns transactions and the connection that every statement below runs on.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EntityDot> __insertionAdapterOfEntityDot;

  // Handles the update method's UPDATE statement and its bindings.
  private final EntityDeletionOrUpdateAdapter<EntityDot> __updateAdapterOfEntityDot;

  // One compiled DELETE statement reused across calls; it is acquired and released around each
  // use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DotDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityDot = new EntityInsertionAdapter<EntityDot>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an Id of 0 into NULL, so SQLite assigns a new row id; a nonzero Id such as
        // 5 is inserted as given, and if that id already exists the insert aborts and throws.
        return "INSERT OR ABORT INTO `dot` (`Id`,`wId`,`X`,`Y`,`type`,`page`,`timestamp`,`pr`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityDot value) {
        // Binding indices are 1-based and follow the column order in the INSERT text; reordering
        // either one without the other would store values in the wrong columns.
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.wId);
        stmt.bindLong(3, value.X);
        stmt.bindLong(4, value.Y);
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.page);
        stmt.bindLong(7, value.timestamp);
        stmt.bindLong(8, value.pr);
      }
    };
    this.__updateAdapterOfEntityDot = new EntityDeletionOrUpdateAdapter<EntityDot>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by Id in the WHERE clause, and OR REPLACE deletes any other row that
        // the new values would clash with.
        return "UPDATE OR REPLACE `dot` SET `Id` = ?,`wId` = ?,`X` = ?,`Y` = ?,`type` = ?,`page` = ?,`timestamp` = ?,`pr` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityDot value) {
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.wId);
        stmt.bindLong(3, value.X);
        stmt.bindLong(4, value.Y);
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.page);
        stmt.bindLong(7, value.timestamp);
        stmt.bindLong(8, value.pr);
        // Index 9 fills the WHERE placeholder with the same Id used in SET, so this update can
        // never move a row to a new Id.
        stmt.bindLong(9, value.Id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dot";
        return _query;
      }
    };
  }

  // The dot table uses only primitive columns, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Room refuses to run this blocking call while a coroutine-suspending transaction is active on
    // the thread.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Marking success before endTransaction is what commits the delete; if executeUpdateDelete
      // throws, the transaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is released even on failure, so the next deleteAll can acquire it
      // again.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<EntityDot> findByWIds(final List<Long> wIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM dot WHERE wId IN(");
    final int _inputSize = wIds.size();
    // For wIds [3, 7] this produces "SELECT * FROM dot WHERE wId IN(?,?)" with two arguments; an
    // empty list produces IN() with no arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indices start at 1, so the first id goes to position 1.
    int _argIndex = 1;
    for (Long _item : wIds) {
      if (_item == null) {
        // A null id binds SQL NULL, which never equals any wId under IN, so it matches no row.
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // The query is not cancellable, and each row is copied into an object before the cursor
    // closes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; a missing column throws immediately
      // instead of returning partial rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfWId = CursorUtil.getColumnIndexOrThrow(_cursor, "wId");
      final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "X");
      final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "Y");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfPr = CursorUtil.getColumnIndexOrThrow(_cursor, "pr");
      // The list is sized from the cursor's row count, so it never needs to grow while rows are
      // added.
      final List<EntityDot> _result = new ArrayList<EntityDot>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityDot _item_1;
        _item_1 = new EntityDot();
        _item_1.Id = _cursor.getLong(_cursorIndexOfId);
        _item_1.wId = _cursor.getLong(_cursorIndexOfWId);
        _item_1.X = _cursor.getInt(_cursorIndexOfX);
        _item_1.Y = _cursor.getInt(_cursorIndexOfY);
        _item_1.type = _cursor.getInt(_cursorIndexOfType);
        _item_1.page = _cursor.getInt(_cursorIndexOfPage);
        _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item_1.pr = _cursor.getInt(_cursorIndexOfPr);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query object is released only after the cursor is closed, because the cursor
      // still reads through it.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<EntityDot>> getAllWords() {
    final String _sql = "SELECT * from dot ORDER BY Id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches the dot table and runs call() again off the main thread after each
    // change, passing a fresh list to active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"dot"}, false, new Callable<List<EntityDot>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<EntityDot> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfWId = CursorUtil.getColumnIndexOrThrow(_cursor, "wId");
          final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "X");
          final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "Y");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfPr = CursorUtil.getColumnIndexOrThrow(_cursor, "pr");
          final List<EntityDot> _result = new ArrayList<EntityDot>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EntityDot _item;
            _item = new EntityDot();
            _item.Id = _cursor.getLong(_cursorIndexOfId);
            _item.wId = _cursor.getLong(_cursorIndexOfWId);
            _item.X = _cursor.getInt(_cursorIndexOfX);
            _item.Y = _cursor.getInt(_cursorIndexOfY);
            _item.type = _cursor.getInt(_cursorIndexOfType);
            _item.page = _cursor.getInt(_cursorIndexOfPage);
            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.pr = _cursor.getInt(_cursorIndexOfPr);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, since the statement must stay open for the next
          // invalidation.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public int getNumberOfRows() {
    final String _sql = "SELECT COUNT(*) from dot";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row, but if the cursor were empty the method would return 0
      // instead of throwing.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final EntityDot word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityDot.insert(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<EntityDot> datas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the same order as the input list; if any insert aborts, the exception
      // skips setTransactionSuccessful and every row in the batch is rolled back.
      List<Long> _result = __insertionAdapterOfEntityDot.insertAndReturnIdsList(datas);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityDot word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has this Id, nothing changes and no error is raised.
      __updateAdapterOfEntityDot.handle(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
