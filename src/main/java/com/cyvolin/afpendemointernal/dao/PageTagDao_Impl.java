/*
 * Implements PageTagDao on a RoomDatabase with adapters built once in the constructor: one for
 * inserts, one for deletes by Id, one for updates, and a shared statement that clears the table.
 * Each write first asserts it is not inside a suspending transaction, then runs in its own
 * transaction and marks it successful before endTransaction, so an exception rolls the write back.
 * getAll returns LiveData that re-runs its query whenever the pagetag table is invalidated, while
 * getNumberOfRows queries once and releases its statement right away.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PageTagDao_Impl implements PageTagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EntityPageTag> __insertionAdapterOfEntityPageTag;

  private final EntityDeletionOrUpdateAdapter<EntityPageTag> __deletionAdapterOfEntityPageTag;

  private final EntityDeletionOrUpdateAdapter<EntityPageTag> __updateAdapterOfEntityPageTag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PageTagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityPageTag = new EntityInsertionAdapter<EntityPageTag>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an Id of 0 into NULL, so SQLite assigns a new rowid to unsaved tags;
        // OR ABORT makes a clash with an existing Id fail the statement.
        return "INSERT OR ABORT INTO `pagetag` (`Id`,`tag`,`timestamp`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityPageTag value) {
        stmt.bindLong(1, value.Id);
        if (value.tag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tag);
        }
        stmt.bindLong(3, value.timestamp);
      }
    };
    this.__deletionAdapterOfEntityPageTag = new EntityDeletionOrUpdateAdapter<EntityPageTag>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by Id alone; the other fields of the passed tags are ignored.
        return "DELETE FROM `pagetag` WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityPageTag value) {
        stmt.bindLong(1, value.Id);
      }
    };
    this.__updateAdapterOfEntityPageTag = new EntityDeletionOrUpdateAdapter<EntityPageTag>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE resolves a constraint conflict by removing the conflicting row; both the new
        // Id and the WHERE Id come from value.Id, so a tag keeps its Id.
        return "UPDATE OR REPLACE `pagetag` SET `Id` = ?,`tag` = ?,`timestamp` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityPageTag value) {
        stmt.bindLong(1, value.Id);
        if (value.tag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tag);
        }
        stmt.bindLong(3, value.timestamp);
        stmt.bindLong(4, value.Id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pagetag";
        return _query;
      }
    };
  }

  // Every column is a long or a string, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long insert(final EntityPageTag word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfEntityPageTag.insertAndReturnId(word);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<EntityPageTag> tags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in list order; all inserts share one transaction, so one failure rolls back
      // the whole batch.
      final List<Long> _result = __insertionAdapterOfEntityPageTag.insertAndReturnIdsList(tags);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EntityPageTag... tags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All given tags are deleted within one transaction; an empty argument list deletes nothing.
      __deletionAdapterOfEntityPageTag.handleMultiple(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityPageTag tag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityPageTag.handle(tag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally block
    // after it ends, so it is returned even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<EntityPageTag>> getAll() {
    final String _sql = "SELECT * from pagetag ORDER BY timestamp DESC";
    // The query has no bind parameters, hence the 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable is run again each time the pagetag table changes and observers need fresh data;
    // false means it is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"pagetag"}, false, new Callable<List<EntityPageTag>>() {
      @Override
      public List<EntityPageTag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, and a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<EntityPageTag> _result = new ArrayList<EntityPageTag>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityPageTag _item;
            _item = new EntityPageTag();
            _item.Id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _item.tag = null;
            } else {
              _item.tag = _cursor.getString(_cursorIndexOfTag);
            }
            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage collected, since the
      // LiveData may re-run it any number of times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getNumberOfRows() {
    final String _sql = "SELECT COUNT(*) from pagetag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // A cursor with no row yields 0.
      if(_cursor.moveToFirst()) {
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
}
