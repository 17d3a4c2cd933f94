/*
 * Implements EntityRecordGroupDao on a RoomDatabase. The constructor prepares the insert, delete,
 * update and delete-all statements once. Each write method runs its statement inside a transaction
 * that commits only if the statement returns normally. find and findL load a page's groups in two
 * passes over one cursor: first they collect group Ids as keys of a LongSparseArray, then one
 * batched IN query fills each key's list with recordfile rows, and finally each group row becomes
 * a RecordGroupAndAllRecords. findL packages this work as a LiveData callable that watches both
 * tables.
 */
package com.cyvolin.afpendemointernal.dao.recordgroup;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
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

import com.cyvolin.afpendemointernal.dao.EntityRecordFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class EntityRecordGroupDao_Impl implements EntityRecordGroupDao {
  private final RoomDatabase __db;

  /**
   * The insert statement is INSERT OR ABORT, so a constraint violation throws and the enclosing
   * transaction is never marked successful.
   */
  private final EntityInsertionAdapter<EntityRecordGroup> __insertionAdapterOfEntityRecordGroup;

  private final EntityDeletionOrUpdateAdapter<EntityRecordGroup> __deletionAdapterOfEntityRecordGroup;

  private final EntityDeletionOrUpdateAdapter<EntityRecordGroup> __updateAdapterOfEntityRecordGroup;

  /**
   * Shared so that repeated deleteAll calls reuse one compiled statement; it has to be released
   * after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EntityRecordGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityRecordGroup = new EntityInsertionAdapter<EntityRecordGroup>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an Id of 0 into NULL so SQLite picks the next auto-increment key. For
        // example, a new group with Id 0 gets a fresh row id, while a group with Id 7 is inserted
        // as 7 and aborts if row 7 already exists.
        return "INSERT OR ABORT INTO `" + EntityRecordGroup.TABLE_RECORDGROUP + "` (`Id`,`pageRawId`,`startTimestamp`,`endTimestamp`,`name`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityRecordGroup value) {
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.pageRawId);
        stmt.bindLong(3, value.startTimestamp);
        stmt.bindLong(4, value.endTimestamp);
        // name is nullable text, so a null value is bound explicitly as NULL rather than handed to
        // bindString.
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
      }
    };
    this.__deletionAdapterOfEntityRecordGroup = new EntityDeletionOrUpdateAdapter<EntityRecordGroup>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by primary key; the other fields of the passed object play no part
        // in the delete.
        return "DELETE FROM `" + EntityRecordGroup.TABLE_RECORDGROUP + "` WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityRecordGroup value) {
        stmt.bindLong(1, value.Id);
      }
    };
    this.__updateAdapterOfEntityRecordGroup = new EntityDeletionOrUpdateAdapter<EntityRecordGroup>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the Id in the WHERE clause, and every column, including Id, is
        // rewritten from the object. Because of OR REPLACE, a clash with another row's key deletes
        // that other row instead of failing.
        return "UPDATE OR REPLACE `" + EntityRecordGroup.TABLE_RECORDGROUP + "` SET `Id` = ?,`pageRawId` = ?,`startTimestamp` = ?,`endTimestamp` = ?,`name` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityRecordGroup value) {
        stmt.bindLong(1, value.Id);
        stmt.bindLong(2, value.pageRawId);
        stmt.bindLong(3, value.startTimestamp);
        stmt.bindLong(4, value.endTimestamp);
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        // Index 6 is the WHERE parameter, bound to the same Id as index 1.
        stmt.bindLong(6, value.Id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM recordgroup";
      }
    };
  }

  /**
   * Fills each list in _map with the recordfile rows whose groupId equals that list's key, and
   * leaves the list empty when no row matches. The lists are filled in place, so callers see the
   * rows through the same ArrayList objects they put in the map.
   */
  private void __fetchRelationshiprecordfileAscomCyvolinAfpendemointernalDaoEntityRecordFile(
      final LongSparseArray<ArrayList<EntityRecordFile>> _map) {
    // An empty map would produce "IN ()", so no query is run and nothing changes.
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<EntityRecordFile>> _tmpInnerMap = new LongSparseArray<ArrayList<EntityRecordFile>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk maps hold the same ArrayList values as _map, so rows added during the
        // recursive calls land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiprecordfileAscomCyvolinAfpendemointernalDaoEntityRecordFile(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<EntityRecordFile>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partial chunk. Without this step, the keys left after the final full chunk
      // would never get their rows.
      if(_tmpIndex > 0) {
        __fetchRelationshiprecordfileAscomCyvolinAfpendemointernalDaoEntityRecordFile(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `Id`,`groupId`,`page`,`subpage`,`index`,`starttimestamp`,`duration`,`name`,`path`,`bRecordDone`,`type`,`jsonIntervals` FROM `recordfile` WHERE `groupId` IN (");
    final int _inputSize = _map.size();
    // Adds one "?" per key. They are bound below in the map's key order, starting at index 1, so
    // _argCount equals the number of keys.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "groupId");
      // Without a groupId column the rows cannot be assigned to groups, so every list stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubpage = CursorUtil.getColumnIndexOrThrow(_cursor, "subpage");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfStarttimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "starttimestamp");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfBRecordDone = CursorUtil.getColumnIndexOrThrow(_cursor, "bRecordDone");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfJsonIntervals = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIntervals");
      while(_cursor.moveToNext()) {
        // Rows with a null groupId, or with a groupId that is not a key in this map, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<EntityRecordFile> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final EntityRecordFile _item_1;
            _item_1 = new EntityRecordFile();
            _item_1.Id = _cursor.getLong(_cursorIndexOfId);
            _item_1.groupId = _cursor.getLong(_cursorIndexOfGroupId);
            _item_1.page = _cursor.getInt(_cursorIndexOfPage);
            _item_1.subpage = _cursor.getInt(_cursorIndexOfSubpage);
            _item_1.index = _cursor.getInt(_cursorIndexOfIndex);
            _item_1.starttimestamp = _cursor.getLong(_cursorIndexOfStarttimestamp);
            _item_1.duration = _cursor.getFloat(_cursorIndexOfDuration);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item_1.name = null;
            } else {
              _item_1.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _item_1.path = null;
            } else {
              _item_1.path = _cursor.getString(_cursorIndexOfPath);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfBRecordDone);
            // bRecordDone is stored as an integer; any non-zero value reads as true.
            _item_1.bRecordDone = _tmp != 0;
            _item_1.type = _cursor.getInt(_cursorIndexOfType);
            if (_cursor.isNull(_cursorIndexOfJsonIntervals)) {
              _item_1.jsonIntervals = null;
            } else {
              _item_1.jsonIntervals = _cursor.getString(_cursorIndexOfJsonIntervals);
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * No type converters are needed because every mapped column is a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final EntityRecordGroup... tags) {
    // Throws if a suspending transaction is active, before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All passed groups are deleted in one transaction. If any single delete throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back every delete. Passing no
      // groups deletes nothing.
      __deletionAdapterOfEntityRecordGroup.handleMultiple(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally, so the
    // shared statement is returned for reuse even if the delete throws.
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
  public List<RecordGroupAndAllRecords> find(final long pageRawId) {
    // Same SQL as the interface's query, with pageRawId bound as parameter 1.
    final String _sql = "SELECT * from recordgroup where pageRawId= ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageRawId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfPageRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageRawId");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Keyed by group Id. Each value starts as an empty list and is filled later by the
      // relationship fetch.
      final LongSparseArray<ArrayList<EntityRecordFile>> _collectionRecord = new LongSparseArray<ArrayList<EntityRecordFile>>();
      while(_cursor.moveToNext()) {
        // The first pass only registers group Ids. A repeated Id reuses the list already stored
        // for it, and rows with a null Id get no key.
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<EntityRecordFile> _tmpRecordCollection = _collectionRecord.get(_tmpKey);
          if (_tmpRecordCollection == null) {
            _tmpRecordCollection = new ArrayList<EntityRecordFile>();
            _collectionRecord.put(_tmpKey, _tmpRecordCollection);
          }
        }
      }
      // Rewinds to before the first row so that the second pass reads every row again from the
      // start.
      _cursor.moveToPosition(-1);
      // This call must come after the key pass and before the result loop, because each result
      // takes its list directly from _collectionRecord.
      __fetchRelationshiprecordfileAscomCyvolinAfpendemointernalDaoEntityRecordFile(_collectionRecord);
      final List<RecordGroupAndAllRecords> _result = new ArrayList<RecordGroupAndAllRecords>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordGroupAndAllRecords _item;
        final EntityRecordGroup _tmpGroup;
        // A group object is built unless all five columns are null. If they are all null, group is
        // null, but the row still produces an item with an empty record list.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfPageRawId) && _cursor.isNull(_cursorIndexOfStartTimestamp) && _cursor.isNull(_cursorIndexOfEndTimestamp) && _cursor.isNull(_cursorIndexOfName))) {
          _tmpGroup = new EntityRecordGroup();
          _tmpGroup.Id = _cursor.getLong(_cursorIndexOfId);
          _tmpGroup.pageRawId = _cursor.getLong(_cursorIndexOfPageRawId);
          _tmpGroup.startTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
          _tmpGroup.endTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpGroup.name = null;
          } else {
            _tmpGroup.name = _cursor.getString(_cursorIndexOfName);
          }
        }  else  {
          _tmpGroup = null;
        }
        ArrayList<EntityRecordFile> _tmpRecordsCollection = null;
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          _tmpRecordsCollection = _collectionRecord.get(_tmpKey_1);
        }
        // Fallback so that records is never null, for example when the row's Id column is null.
        if(_tmpRecordsCollection == null) {
          _tmpRecordsCollection = new ArrayList<EntityRecordFile>();
        }
        _item = new RecordGroupAndAllRecords();
        _item.group = _tmpGroup;
        _item.records = _tmpRecordsCollection;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the statement to Room's pool after the cursor is closed; it must not be used
      // again.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<RecordGroupAndAllRecords>> findL(final long pageRawId) {
    final String _sql = "SELECT * from recordgroup where pageRawId= ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageRawId);
    // The LiveData re-runs call whenever recordfile or recordgroup changes, because the result
    // depends on both tables. The false argument means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recordfile","recordgroup"}, false, new Callable<List<RecordGroupAndAllRecords>>() {
      @Override
      public List<RecordGroupAndAllRecords> call() throws Exception {
        // Each refresh repeats the same two-pass load as find, reusing the statement that was
        // bound once when the LiveData was created.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfPageRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageRawId");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final LongSparseArray<ArrayList<EntityRecordFile>> _collectionRecord = new LongSparseArray<ArrayList<EntityRecordFile>>();
          while(_cursor.moveToNext()) {
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<EntityRecordFile> _tmpRecordCollection = _collectionRecord.get(_tmpKey);
              if (_tmpRecordCollection == null) {
                _tmpRecordCollection = new ArrayList<EntityRecordFile>();
                _collectionRecord.put(_tmpKey, _tmpRecordCollection);
              }
            }
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshiprecordfileAscomCyvolinAfpendemointernalDaoEntityRecordFile(_collectionRecord);
          final List<RecordGroupAndAllRecords> _result = new ArrayList<RecordGroupAndAllRecords>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordGroupAndAllRecords _item;
            final EntityRecordGroup _tmpGroup;
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfPageRawId) && _cursor.isNull(_cursorIndexOfStartTimestamp) && _cursor.isNull(_cursorIndexOfEndTimestamp) && _cursor.isNull(_cursorIndexOfName))) {
              _tmpGroup = new EntityRecordGroup();
              _tmpGroup.Id = _cursor.getLong(_cursorIndexOfId);
              _tmpGroup.pageRawId = _cursor.getLong(_cursorIndexOfPageRawId);
              _tmpGroup.startTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
              _tmpGroup.endTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpGroup.name = null;
              } else {
                _tmpGroup.name = _cursor.getString(_cursorIndexOfName);
              }
            }  else  {
              _tmpGroup = null;
            }
            ArrayList<EntityRecordFile> _tmpRecordsCollection = null;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpRecordsCollection = _collectionRecord.get(_tmpKey_1);
            }
            if(_tmpRecordsCollection == null) {
              _tmpRecordsCollection = new ArrayList<EntityRecordFile>();
            }
            _item = new RecordGroupAndAllRecords();
            _item.group = _tmpGroup;
            _item.records = _tmpRecordsCollection;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run of call shares the statement, so it is released only when this callable is
      // finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<EntityRecordGroup>> getAll() {
    final String _sql = "SELECT * from recordgroup";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only recordgroup is watched because this query loads no related rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recordgroup"}, false, new Callable<List<EntityRecordGroup>>() {
      @Override
      public List<EntityRecordGroup> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfPageRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageRawId");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // Unlike find, this loop builds an object for every row without checking for an all-null
          // row.
          final List<EntityRecordGroup> _result = new ArrayList<EntityRecordGroup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityRecordGroup _item;
            _item = new EntityRecordGroup();
            _item.Id = _cursor.getLong(_cursorIndexOfId);
            _item.pageRawId = _cursor.getLong(_cursorIndexOfPageRawId);
            _item.startTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            _item.endTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getNumberOfRows() {
    final String _sql = "SELECT COUNT(*) from recordgroup";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row; if the cursor is somehow empty, the result falls back to 0.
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
  public Long insert(final EntityRecordGroup word) {
    Long _result = null;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned or used, which for an Id of 0 is the new key. If the
      // insert throws, the exception leaves the try block, the transaction rolls back and nothing
      // is returned.
      _result = __insertionAdapterOfEntityRecordGroup.insertAndReturnId(word);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<EntityRecordGroup> datas) {
    List<Long> _result = null;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows are inserted in one transaction, so if one insert aborts none of the rows are
      // kept. The ids are returned in the same order as the input list.
      _result = __insertionAdapterOfEntityRecordGroup.insertAndReturnIdsList(datas);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityRecordGroup word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rewrites the single row whose Id matches word.Id; if no row has that Id, nothing changes.
      __updateAdapterOfEntityRecordGroup.handle(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
