/*
 * Implements OfflineSectionDao over a RoomDatabase, mapping each method to SQL on the
 * offlinesection table. The constructor prepares an insertion adapter, delete and update adapters
 * keyed by Id, and two shared DELETE statements that later calls borrow and release. Every write
 * runs in a begin, mark-successful, end transaction, so an exception leaves the table unchanged.
 * The three list queries use the same cursor-to-entity mapping, and findByIdentifierL wraps that
 * mapping in a Callable that LiveData reruns when the table is invalidated.
 */
package com.cyvolin.afpendemointernal.dao.offlinesection;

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
public final class OfflineSectionDao_Impl implements OfflineSectionDao {
  // Database shared by all adapters, statements and queries; it owns the connection and the
  // transaction state.
  private final RoomDatabase __db;

  // Writes all six columns with ABORT on conflict; it is reused by both insert and insertAll.
  private final EntityInsertionAdapter<EntityOfflineSection> __insertionAdapterOfEntityOfflineSection;

  private final EntityDeletionOrUpdateAdapter<EntityOfflineSection> __deletionAdapterOfEntityOfflineSection;

  private final EntityDeletionOrUpdateAdapter<EntityOfflineSection> __updateAdapterOfEntityOfflineSection;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdentifier;

  public OfflineSectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityOfflineSection = new EntityInsertionAdapter<EntityOfflineSection>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an Id of 0 into NULL so SQLite assigns the next rowid. For example, a
        // new entity with Id 0 gets a fresh key, while Id 7 is stored as 7 and aborts if row 7
        // already exists.
        return "INSERT OR ABORT INTO `offlinesection` (`Id`,`Identifier`,`startOffset`,`endOffset`,`hexColor`,`widthLevel`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityOfflineSection value) {
        // Placeholder order follows the column list: 1 Id, 2 Identifier, 3 startOffset, 4
        // endOffset, 5 hexColor, 6 widthLevel.
        stmt.bindLong(1, value.Id);
        if (value.Identifier == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Identifier);
        }
        stmt.bindLong(3, value.startOffset);
        stmt.bindLong(4, value.endOffset);
        stmt.bindLong(5, value.hexColor);
        stmt.bindLong(6, value.widthLevel);
      }
    };
    this.__deletionAdapterOfEntityOfflineSection = new EntityDeletionOrUpdateAdapter<EntityOfflineSection>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches only the primary key, so the other fields of the passed entity are
        // ignored.
        return "DELETE FROM `offlinesection` WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityOfflineSection value) {
        stmt.bindLong(1, value.Id);
      }
    };
    this.__updateAdapterOfEntityOfflineSection = new EntityDeletionOrUpdateAdapter<EntityOfflineSection>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten and the row is found by Id, which is why Id is bound at
        // placeholder 1 and again at 7; OR REPLACE resolves a constraint clash by removing the
        // clashing row.
        return "UPDATE OR REPLACE `offlinesection` SET `Id` = ?,`Identifier` = ?,`startOffset` = ?,`endOffset` = ?,`hexColor` = ?,`widthLevel` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityOfflineSection value) {
        stmt.bindLong(1, value.Id);
        if (value.Identifier == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Identifier);
        }
        stmt.bindLong(3, value.startOffset);
        stmt.bindLong(4, value.endOffset);
        stmt.bindLong(5, value.hexColor);
        stmt.bindLong(6, value.widthLevel);
        stmt.bindLong(7, value.Id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offlinesection";
        return _query;
      }
    };
    // Shared slot for the per-Identifier delete; acquire and release must be paired so the
    // compiled statement is reused.
    this.__preparedStmtOfDeleteByIdentifier = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder for the Identifier, bound on each call after the statement is acquired.
        final String _query = "DELETE FROM offlinesection where Identifier=?";
        return _query;
      }
    };
  }

  // No converters are listed, since every field is a long, an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final EntityOfflineSection data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityOfflineSection.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<EntityOfflineSection> datas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, and the returned list holds the new Id of each entity in
      // list order, so Ids assigned for zero inputs can be read back. One aborting row rolls back
      // the whole batch.
      List<Long> _result = __insertionAdapterOfEntityOfflineSection.insertAndReturnIdsList(datas);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityOfflineSection data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once for the entity; if no row has its Id, nothing changes and no error is
      // raised.
      __updateAdapterOfEntityOfflineSection.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EntityOfflineSection data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are matched by Id only, so an entity whose Id was never set (0) deletes nothing
      // unless a row has Id 0.
      __deletionAdapterOfEntityOfflineSection.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The borrowed statement is held across the transaction and returned to the shared slot in
    // finally, after the transaction ends.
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
  public void deleteByIdentifier(final String identifier) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdentifier.acquire();
    int _argIndex = 1;
    // A null identifier binds NULL; since Identifier=NULL is never true, rows whose Identifier is
    // null are not deleted this way.
    if (identifier == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, identifier);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdentifier.release(_stmt);
    }
  }

  @Override
  public int getNumberOfRows() {
    final String _sql = "SELECT COUNT(*) from offlinesection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always returns one row; 0 stands only if the cursor has none.
      int _result = 0;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are both freed even when reading throws.
      _statement.release();
    }
  }

  @Override
  public List<EntityOfflineSection> findByIdentifier(final String identifier) {
    final String _sql = "SELECT * FROM offlinesection WHERE Identifier=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null identifier binds NULL and matches no rows, giving an empty list.
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved once and reused for every row; a renamed column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "Identifier");
      final int _cursorIndexOfStartOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "startOffset");
      final int _cursorIndexOfEndOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "endOffset");
      final int _cursorIndexOfHexColor = CursorUtil.getColumnIndexOrThrow(_cursor, "hexColor");
      final int _cursorIndexOfWidthLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "widthLevel");
      final List<EntityOfflineSection> _result = new ArrayList<EntityOfflineSection>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityOfflineSection _item;
        _item = new EntityOfflineSection();
        // Id is read as a long and the rest as ints, mirroring the entity's field types; a NULL
        // Identifier column stays null.
        _item.Id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _item.Identifier = null;
        } else {
          _item.Identifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item.startOffset = _cursor.getInt(_cursorIndexOfStartOffset);
        _item.endOffset = _cursor.getInt(_cursorIndexOfEndOffset);
        _item.hexColor = _cursor.getInt(_cursorIndexOfHexColor);
        _item.widthLevel = _cursor.getInt(_cursorIndexOfWidthLevel);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityOfflineSection> findByBlock(final int startOffset, final int endOffset) {
    // Both offsets must match exactly; for example, a row spanning 10..20 is found by (10, 20) but
    // not by (10, 21) or (20, 10).
    final String _sql = "SELECT * FROM offlinesection WHERE startOffset=? and endOffset=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 takes startOffset and placeholder 2 takes endOffset, matching their order in
    // the SQL.
    _statement.bindLong(_argIndex, startOffset);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endOffset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "Identifier");
      final int _cursorIndexOfStartOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "startOffset");
      final int _cursorIndexOfEndOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "endOffset");
      final int _cursorIndexOfHexColor = CursorUtil.getColumnIndexOrThrow(_cursor, "hexColor");
      final int _cursorIndexOfWidthLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "widthLevel");
      // Rows from any Identifier can match, so the list may mix spans of different Identifiers.
      final List<EntityOfflineSection> _result = new ArrayList<EntityOfflineSection>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityOfflineSection _item;
        _item = new EntityOfflineSection();
        _item.Id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _item.Identifier = null;
        } else {
          _item.Identifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item.startOffset = _cursor.getInt(_cursorIndexOfStartOffset);
        _item.endOffset = _cursor.getInt(_cursorIndexOfEndOffset);
        _item.hexColor = _cursor.getInt(_cursorIndexOfHexColor);
        _item.widthLevel = _cursor.getInt(_cursorIndexOfWidthLevel);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<EntityOfflineSection>> findByIdentifierL(final String identifier) {
    final String _sql = "SELECT * FROM offlinesection WHERE Identifier=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    // The LiveData watches only the offlinesection table and queries outside a transaction; each
    // invalidation while it is observed runs call() again with the same bound statement.
    return __db.getInvalidationTracker().createLiveData(new String[]{EntityOfflineSection.TABLE_OFFLINE_SECTION}, false, new Callable<List<EntityOfflineSection>>() {
      @Override
      public List<EntityOfflineSection> call() throws Exception {
        // The cursor is opened and closed on each run, but the statement stays bound, so every
        // rerun uses the identifier given here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "Identifier");
          final int _cursorIndexOfStartOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "startOffset");
          final int _cursorIndexOfEndOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "endOffset");
          final int _cursorIndexOfHexColor = CursorUtil.getColumnIndexOrThrow(_cursor, "hexColor");
          final int _cursorIndexOfWidthLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "widthLevel");
          // Each run builds a fresh list, so observers never receive a list that is still being
          // filled.
          final List<EntityOfflineSection> _result = new ArrayList<EntityOfflineSection>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityOfflineSection _item;
            _item = new EntityOfflineSection();
            _item.Id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _item.Identifier = null;
            } else {
              _item.Identifier = _cursor.getString(_cursorIndexOfIdentifier);
            }
            _item.startOffset = _cursor.getInt(_cursorIndexOfStartOffset);
            _item.endOffset = _cursor.getInt(_cursorIndexOfEndOffset);
            _item.hexColor = _cursor.getInt(_cursorIndexOfHexColor);
            _item.widthLevel = _cursor.getInt(_cursorIndexOfWidthLevel);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when this Callable is garbage-collected, since
      // reruns need it for the whole life of the LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
