/*
 * Implements MapPageTagDao on top of a RoomDatabase. The constructor builds reusable insertion,
 * deletion and update adapters plus a shared DELETE statement. Each write method wraps its adapter
 * call in a transaction that is marked successful only if the call returns without throwing. Read
 * methods bind arguments into a pooled RoomSQLiteQuery, map each cursor row to a new
 * EntityMapPageTag by column name, and release the cursor and query in finally blocks. getAll
 * defers its query to a LiveData that reruns it whenever the mappagetag table changes.
 */
package com.cyvolin.afpendemointernal.dao.mappagetag;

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
public final class MapPageTagDao_Impl implements MapPageTagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EntityMapPageTag> __insertionAdapterOfEntityMapPageTag;

  private final EntityDeletionOrUpdateAdapter<EntityMapPageTag> __deletionAdapterOfEntityMapPageTag;

  private final EntityDeletionOrUpdateAdapter<EntityMapPageTag> __updateAdapterOfEntityMapPageTag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MapPageTagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityMapPageTag = new EntityInsertionAdapter<EntityMapPageTag>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an Id of 0 into NULL so SQLite assigns a fresh id, while a nonzero Id
        // is stored as given; OR ABORT makes a duplicate page/tag pair throw and roll back.
        return "INSERT OR ABORT INTO `mappagetag` (`Id`,`pageRawId`,`tagRawId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityMapPageTag value) {
        // Bind indexes are 1-based and follow the column order Id, pageRawId, tagRawId in the
        // statement.
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.pageRawId);
        stmt.bindLong(3, value.tagRawId);
      }
    };
    this.__deletionAdapterOfEntityMapPageTag = new EntityDeletionOrUpdateAdapter<EntityMapPageTag>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `mappagetag` WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityMapPageTag value) {
        // Rows are matched by Id alone; the page and tag ids of the entity are ignored, and an Id
        // with no row deletes nothing.
        stmt.bindLong(1, value.Id);
      }
    };
    this.__updateAdapterOfEntityMapPageTag = new EntityDeletionOrUpdateAdapter<EntityMapPageTag>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE resolves a unique-index clash by deleting the other row: with row 5 (page 1,
        // tag 2) and row 7 (page 1, tag 3), updating row 7 to tag 2 removes row 5.
        return "UPDATE OR REPLACE `mappagetag` SET `Id` = ?,`pageRawId` = ?,`tagRawId` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityMapPageTag value) {
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.pageRawId);
        stmt.bindLong(3, value.tagRawId);
        // The same Id is bound as both the new value and the WHERE key, so the update never
        // changes a row's Id.
        stmt.bindLong(4, value.Id);
      }
    };
    // Compiled once and shared; every acquire must be paired with a release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM mappagetag";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final EntityMapPageTag... word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are deleted in one transaction, so if any delete throws, none of them take
      // effect.
      __deletionAdapterOfEntityMapPageTag.handleMultiple(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after endTransaction, in the finally
    // block, so it is returned even on failure.
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
  public List<EntityMapPageTag> find(final long PageInfoRawId, final long PageTagRawId) {
    final String _sql = "SELECT * from mappagetag where pageRawId= ? and tagRawId=? ";
    // Takes a pooled query sized for two arguments; it must be released in the finally block to
    // return it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, PageInfoRawId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, PageTagRawId);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly, without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfPageRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageRawId");
      final int _cursorIndexOfTagRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagRawId");
      final List<EntityMapPageTag> _result = new ArrayList<EntityMapPageTag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityMapPageTag _item;
        _item = new EntityMapPageTag();
        _item.Id = _cursor.getLong(_cursorIndexOfId);
        _item.pageRawId = _cursor.getLong(_cursorIndexOfPageRawId);
        _item.tagRawId = _cursor.getLong(_cursorIndexOfTagRawId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<EntityMapPageTag>> getAll() {
    final String _sql = "SELECT * from mappagetag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs on a background executor while the LiveData is observed, and reruns after
    // each change to mappagetag; the query is reused across runs, so call() does not release it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mappagetag"}, false, new Callable<List<EntityMapPageTag>>() {
      @Override
      public List<EntityMapPageTag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfPageRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageRawId");
          final int _cursorIndexOfTagRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagRawId");
          final List<EntityMapPageTag> _result = new ArrayList<EntityMapPageTag>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityMapPageTag _item;
            _item = new EntityMapPageTag();
            _item.Id = _cursor.getLong(_cursorIndexOfId);
            _item.pageRawId = _cursor.getLong(_cursorIndexOfPageRawId);
            _item.tagRawId = _cursor.getLong(_cursorIndexOfTagRawId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when this Callable is garbage-collected, tying its
      // lifetime to the LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getNumberOfRows() {
    final String _sql = "SELECT COUNT(*) from mappagetag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row; the 0 fallback only covers an empty cursor.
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

  @Override
  public Long insert(final EntityMapPageTag word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the id SQLite assigned, so an entity with Id 0 gets its new id here; this method
      // does not write it back into word.
      long _result = __insertionAdapterOfEntityMapPageTag.insertAndReturnId(word);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<EntityMapPageTag> datas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in input order; if any insert throws, setTransactionSuccessful is skipped
      // and the whole batch rolls back.
      List<Long> _result = __insertionAdapterOfEntityMapPageTag.insertAndReturnIdsList(datas);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityMapPageTag word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of rows updated is discarded, so an Id with no matching row passes silently.
      __updateAdapterOfEntityMapPageTag.handle(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
