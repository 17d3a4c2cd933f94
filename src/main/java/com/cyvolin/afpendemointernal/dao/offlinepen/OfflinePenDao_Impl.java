/*
 * Implements OfflinePenDao over a RoomDatabase by turning each interface method into SQL against
 * the offlinepen table. The constructor builds one insertion adapter, one update adapter and one
 * shared delete statement that later calls reuse. Writes run inside a transaction that is opened,
 * marked successful and ended in that order, so an exception before the success mark rolls the
 * work back. Reads borrow a pooled query object, walk a cursor and release both in finally.
 */
package com.cyvolin.afpendemointernal.dao.offlinepen;

import android.database.Cursor;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflinePenDao_Impl implements OfflinePenDao {
  // Database used by every adapter and statement; it owns the connection and the transaction
  // state.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EntityOfflinePen> __insertionAdapterOfEntityOfflinePen;

  private final EntityDeletionOrUpdateAdapter<EntityOfflinePen> __updateAdapterOfEntityOfflinePen;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OfflinePenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityOfflinePen = new EntityInsertionAdapter<EntityOfflinePen>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a second row with an existing Identifier fail with a constraint
        // exception rather than overwrite the first.
        return "INSERT OR ABORT INTO `offlinepen` (`Identifier`,`onlineOffset`,`lastSyncOffset`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityOfflinePen value) {
        // Placeholders are 1-based: 1 is Identifier, 2 is onlineOffset and 3 is lastSyncOffset,
        // and the int offsets are bound as longs.
        if (value.Identifier == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Identifier);
        }
        stmt.bindLong(2, value.onlineOffset);
        stmt.bindLong(3, value.lastSyncOffset);
      }
    };
    this.__updateAdapterOfEntityOfflinePen = new EntityDeletionOrUpdateAdapter<EntityOfflinePen>(__db) {
      @Override
      public String createQuery() {
        // Identifier is both set and used in WHERE, so its value goes to placeholder 1 and again
        // to 4; an update whose Identifier has no row changes nothing.
        return "UPDATE OR REPLACE `offlinepen` SET `Identifier` = ?,`onlineOffset` = ?,`lastSyncOffset` = ? WHERE `Identifier` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityOfflinePen value) {
        if (value.Identifier == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Identifier);
        }
        stmt.bindLong(2, value.onlineOffset);
        stmt.bindLong(3, value.lastSyncOffset);
        if (value.Identifier == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Identifier);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offlinepen";
        return _query;
      }
    };
  }

  // No type converters are needed because every column is a String or an int.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final EntityOfflinePen data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityOfflinePen.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<EntityOfflinePen> datas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts every entity in list order within one transaction and returns one row id per
      // entity; a duplicate Identifier anywhere aborts and rolls back the whole batch.
      List<Long> _result = __insertionAdapterOfEntityOfflinePen.insertAndReturnIdsList(datas);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityOfflinePen data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityOfflinePen.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The compiled DELETE is borrowed from the shared statement and must be released in finally so
    // later calls can reuse it.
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
  public int getNumberOfRows() {
    final String _sql = "SELECT COUNT(*) from offlinepen";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) yields one row, so 0 is only a fallback if the cursor is empty.
      int _result = 0;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityOfflinePen> findByIdentifier(final String identifier) {
    final String _sql = "SELECT * FROM offlinepen WHERE Identifier=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null identifier binds NULL, and Identifier=NULL is never true in SQL, so a null argument
    // returns an empty list.
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "Identifier");
      final int _cursorIndexOfOnlineOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineOffset");
      final int _cursorIndexOfLastSyncOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncOffset");
      // Capacity comes from the cursor count, which limit 1 keeps at 0 or 1.
      final List<EntityOfflinePen> _result = new ArrayList<EntityOfflinePen>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityOfflinePen _item;
        _item = new EntityOfflinePen();
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _item.Identifier = null;
        } else {
          _item.Identifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item.onlineOffset = _cursor.getInt(_cursorIndexOfOnlineOffset);
        _item.lastSyncOffset = _cursor.getInt(_cursorIndexOfLastSyncOffset);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
